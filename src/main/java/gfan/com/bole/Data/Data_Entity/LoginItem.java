package gfan.com.bole.Data.Data_Entity;

public class LoginItem{
	public int		userid;		// 注册用户ID
	public boolean	autologin_flag;		// 自动登陆标志
	public String	sns_id;				// 服务器登陆名
	public String	password;			// 登陆密码
	public boolean	rmbpwd_flag;		// 是否记住密码标志
	public boolean	last_login;			// 最后一次登陆的标志
	/**
	 * New entries start with auto-login, remembered password and last-login all cleared.
	 */
	public LoginItem(){
		autologin_flag=false;// 默认不自动登陆
		rmbpwd_flag=false;// 默认不记住密码
		last_login=false;
	}
}
