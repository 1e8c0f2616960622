/*
 * Collects registration details through setters; set_password stores the output of Encode.MD5
 * rather than the text as typed, and the other setters store their values unchanged.
 */
package gfan.com.bole.Data;

import gfan.com.bole.util.Encode;

public class RegInfo extends MyData {

	String sns_id;
	String name;
	String password;
	public String old_sns_id;
	public boolean reg_flag = false;
	public int userid;
	int sex;

	public RegInfo() {
	}

	public void set_snsid(String snsid) {
		sns_id = snsid;
	}

	public void set_name(String name) {
		this.name = name;
	}

	public void set_password(String password) {
		this.password = Encode.MD5(password);
	}

	public void set_sex(int sex_nflag) {
		sex = sex_nflag;
	}

	public void set_oldsns_id(String oldsns_id) {
		this.old_sns_id = oldsns_id;
	}

	public void set_userid(int userid) {
		this.userid = userid;
	}

}
