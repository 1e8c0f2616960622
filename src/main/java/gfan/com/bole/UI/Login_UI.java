package gfan.com.bole.UI;

import android.view.View;

import gfan.com.bole.dz.R;

/**
 * The login screen: the login and register buttons of the account SDK.
 */
public class Login_UI extends MyUI {

	public Login_UI() {
		layoutid = R.layout.login_layout;
		currentUiId = MyUI.Login;
	}

	@Override
	public void init() {
		activity.findViewById(R.id.login_layout_progressbar).setVisibility(View.GONE);
	}

	@Override
	public void show_subui(int subId) {
		// 2: the login reply came back with an error
		if (subId == 2) {
			activity.findViewById(R.id.login_layout_progressbar).setVisibility(View.GONE);
		} else {
			super.show_subui(subId);
		}
	}
}
