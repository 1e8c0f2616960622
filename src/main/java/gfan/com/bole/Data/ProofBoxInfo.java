/*
 * Holds safe-box state and handles the server replies for registering, logging in, password
 * recovery, deposit or withdrawal, and password change. Setters keep the user's inputs, with
 * passwords passed through Encode.MD5. Each get_ handler reads "result" and "error", then updates
 * step_nflag, cash, bank_cash and the cash in MenuInfo's player info. It shows a dialog or toast
 * and calls notify_subui to redraw. Every handler catches and discards any exception, so a
 * malformed reply can leave these fields partly updated with no message.
 */
package gfan.com.bole.Data;

import android.widget.Toast;

import gfan.com.bole.util.Encode;
import gfan.com.bole.util.XDialog;

import org.json.JSONObject;

public class ProofBoxInfo extends MyData {

	public int step_nflag;// 0为没有注册过1为注册了还没输入密码进入保险箱2为已经输入密码进入
	int proofboxid;// 保险箱ID
	public int cash;// 玩家现有游戏币数量
	public int bank_cash;// 保险箱当前存入游戏币数量
	String mail;
	String password;
	String old_pwd;
	String new_pwd;
	public int operate_cash;
	int tag_inex;
	public boolean show_flag;

	public ProofBoxInfo() {
		 password="";
	}

	// 保险箱注册
	public void set_reg_mail(String m) {
		mail = m;
	}

	// 保险箱登陆
	public void set_login_pwd(String confirmpwd) {
		// Stores the Encode.MD5 result, never the typed text.
		password = Encode.MD5(confirmpwd);
	}

	// 设置新密码
	public void change_pwd(String old_Pwd, String new_Pwd) {
		old_pwd = Encode.MD5(old_Pwd);
		new_pwd = Encode.MD5(new_Pwd);
	}

	// 保险箱注册信息
	protected void get_reginfo(JSONObject jsonobject) {

		try {
			JSONObject json = jsonobject.getJSONObject("result");
			int nsuccess = json.getInt("success");// 0:注册失败 1:注册成功

			// A success value other than 0 or 1 does nothing.
			if (nsuccess == 0) {
				JSONObject jerror = jsonobject.getJSONObject("error");
				XDialog.show_error_dialog(jerror.getString("info"));// 取得错误信息描述
			} else if (nsuccess == 1) {

				step_nflag = 1;

				// 保险箱注册成功
				Toast.makeText(activity.getApplicationContext(), "恭喜你，保险箱注册成功！",
						Toast.LENGTH_LONG).show();
				activity.notify_subui(35);//更新保险箱界面
			}

		} catch (Exception e) {
		}
	}

	// 先保险箱登陆
	protected void get_logininfo(JSONObject jsonobject) {

		try {
			JSONObject json = jsonobject.getJSONObject("result");
			int nenter = json.getInt("enter");// 0:未注册 1:已注册
			int nsuccess = json.getInt("success");// 0:失败 1:成功

			// For example, enter 0 with success 1 moves to step 1, and enter 1 with success 1
			// loads both balances and moves to step 2.
			switch (nenter) {
			case 0: // 未注册
			{
				if (nsuccess == 0) // 保险箱登陆/注册失败
				{
					JSONObject jerror = jsonobject.getJSONObject("error");
					XDialog.show_error_dialog(jerror.getString("info"));
				} else {
					step_nflag = 1;
					activity.notify_subui(35);//更新保险箱界面
				}
			}
				break;
			case 1: // 已注册(进入保险箱)
			{
				if (nsuccess == 0) // 保险箱登陆/注册失败
				{
					JSONObject jerror = jsonobject.getJSONObject("error");
					XDialog.show_error_dialog(jerror.getString("info"));
				} else {
					// 更新玩家现有游戏币数
					cash = json.getInt("cash");
					MenuInfo menuinfo = (MenuInfo) activity
							.get_requstdata("menuinfo");
					// If the menu's playerinfo is null, the exception is swallowed after cash has
					// changed but before bank_cash and step_nflag are set.
					menuinfo.playerinfo.cash = cash;
					
					// 更新保险箱现有游戏币数
					bank_cash = json.getInt("bank");
					
					// 通知转层标志进入页面2
					step_nflag = 2;
					
					activity.notify_subui(35);//更新保险箱界面
				}
			}
				break;
			default:
				break;
			}

		} catch (Exception e) {
		}
	}

	// 找回密码信息
	protected void get_findpasswordinfo(JSONObject jsonobject) {
		
		try {
			// Unlike the other handlers, this reads success at the top level rather than under
			// "result".
			int nfind = jsonobject.getInt("success");//0：发送邮件失败（邮箱输入有误）1：邮件发送成功

			if (nfind == 0) // 发送邮件失败（邮箱输入有误）
			{
				XDialog.show_tip_dialog(XDialog.Bank_Recover_Tip2);
			}
			else if (nfind == 1) // 邮件发送成功
			{
				XDialog.show_tip_dialog(XDialog.Bank_Recover_Tip1);
			}
		} catch (Exception e) {
		}

	}

	
	// 操作保险箱
	protected void get_proofbox_operateinfo(JSONObject jsonobject) {

		try {
			// Reset first so a failed or unparsable reply leaves zero.
			operate_cash = 0;

			JSONObject json = jsonobject.getJSONObject("result");
			int nsuccess = json.getInt("success");

			switch (nsuccess) {
			case 0: {
				String serror = jsonobject.getJSONObject("error").getString(
						"info");

				// Error strings other than these three show no message.
				if (serror.equals("ERROR_NO_CASH")) {
					Toast.makeText(activity.getApplicationContext(),
							"操作失败，您的游戏币不够了！", Toast.LENGTH_LONG).show();
				} else if (serror.equals("ERROR_BANK_SAVING")) {
					Toast.makeText(activity.getApplicationContext(),
							"操作失败，您的存款不足！", Toast.LENGTH_LONG).show();
				} else if (serror.equals("ERROR_VIP_INVALID")) {
					Toast.makeText(activity.getApplicationContext(),
							"操作失败，您的VIP已过期，不能存只能取！", Toast.LENGTH_LONG).show();
				}
			}
				break;
			case 1: {
				// The toast text depends only on step_nflag.
				if (step_nflag == 2)
					Toast.makeText(activity.getApplicationContext(), "存入成功！",
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(activity.getApplicationContext(), "取出成功！",
							Toast.LENGTH_LONG).show();
				cash = json.getInt("cash");
				// bank_cash then drops by addcash: bank 500 with addcash 200 gives 300, and a
				// negative addcash raises it.
				int ladd = json.getInt("addcash");

				// 更新保险箱存款数量
				bank_cash -= ladd;

				MenuInfo menuinfo = (MenuInfo) activity
						.get_requstdata("menuinfo");

				menuinfo.playerinfo.cash = cash;

				activity.notify_subui(35);//更新保险箱界面
			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	// 修改密码
	protected void get_proofbox_pwdchange(JSONObject jsonobject) {

		try {
			// optJSONObject returns null when the key is absent, so the presence of "error" alone
			// decides failure.
			JSONObject jerror = jsonobject.optJSONObject("error");

			if (jerror != null) {
				jerror = jsonobject.getJSONObject("error");

				if (jerror.getString("info").equals("ERROR_BANK_PASSWORD")) {
					Toast.makeText(activity.getApplicationContext(),
							"操作失败，原始密码不正确，请重新输入！", Toast.LENGTH_LONG).show();
				}
			} else {
				// The stored password changes to the new hash only on success.
				password=new_pwd;
				Toast.makeText(activity.getApplicationContext(), "更改保险箱密码成功！",
						Toast.LENGTH_LONG).show();

				JSONObject json = jsonobject.getJSONObject("result");

				MenuInfo menuinfo = (MenuInfo) activity
						.get_requstdata("menuinfo");

				// Replaces the menu's whole player info with the returned list.
				menuinfo.set_myinfo(json.getJSONArray("list"));
			}

		} catch (Exception e) {
		}
	}
}
