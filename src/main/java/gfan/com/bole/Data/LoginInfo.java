/*
 * Keeps the current account's login item and queues gfan login and registration requests through
 * the activity. The site, version and platform fields are read from string resources when an
 * instance is built, so MyData.activity must be set first. set_currentlogin merges fields into the
 * item, get_gfan_userinfo builds a fresh one and requests login, and reg_gf_user copies it into
 * RegInfo.
 */
package gfan.com.bole.Data;

import android.view.View;

import gfan.com.bole.Data.Data_Entity.LoginItem;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.Encode;

public class LoginInfo extends MyData {

	/**
	 * parseInt throws NumberFormatException if the resource is not an integer.
	 */
	public int site_id = Integer.parseInt(activity.getResources().getString(
			R.string.site_id));// 站点id
	public String version = activity.getResources().getString(R.string.version);// 版本号
	public int platform_id = Integer.parseInt(activity.getResources().getString(
			R.string.platform_id));// 平台id

	/** 登陆返回信息 **/
	public int ssid;

	String name;
	public LoginItem current_logininfo;
	int sex;

	public void init() {
		current_logininfo = null;
	}

	/**
	 * A zero id, a null or empty snsid, or a null pwd leaves that field as it was, e.g. (0, "abc",
	 * null) changes only sns_id.
	 */
	public void set_currentlogin(int id, String snsid, String pwd) {
		if (current_logininfo == null) {
			current_logininfo = new LoginItem();
		}
		if (0 != id) {
			current_logininfo.userid = id;
		}
		if (snsid != null && !"".equals(snsid)) {
			current_logininfo.sns_id = snsid;
		}
		if (null != pwd) {
			current_logininfo.password = pwd;
		}
	}

	// 获取当前gfan游戏账号信息
	public void get_gfan_userinfo(String n) {
		name = n;
		// Replaces any previous item, so an earlier userid is dropped and sns_id becomes "gf:"
		// plus Encode.encode of the name's bytes.
		current_logininfo = new LoginItem();
		current_logininfo.sns_id = "gf:"
				+ new String(Encode.encode(name.getBytes()));
		current_logininfo.password = "";
		sex = 1;
		activity.findViewById(R.id.login_layout_progressbar).setVisibility(
				View.VISIBLE);
		activity.set_requestdata("REQUEST_LOGIN");
	}

	// gfan 用户注册信息
	public void reg_gf_user() {
		// Relies on name and current_logininfo from get_gfan_userinfo, so it must be called after
		// it.
		RegInfo reginfo = (RegInfo) (activity.get_requstdata("reginfo"));
		reginfo.reg_flag = true;
		reginfo.set_snsid(current_logininfo.sns_id);// 注册ID
		reginfo.set_name(name);
		reginfo.set_userid(0);// 表示新注册
		reginfo.set_password(current_logininfo.password);
		reginfo.set_sex(sex);
		activity.set_requestdata("REQUEST_REGISTRY");
	}
}
