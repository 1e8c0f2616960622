package gfan.com.bole.UI;

/**
 * Registration goes through the account SDK's register button, so this is the login screen
 * under the register id.
 */
public class Reg_UI extends Login_UI {

	public Reg_UI() {
		currentUiId = MyUI.Reg;
	}
}
