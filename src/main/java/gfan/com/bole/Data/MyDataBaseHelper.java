/*
 * SQLite helper for two tables. FileName maps a cache file name to its source URL, and USERINFO
 * keeps one saved login per userid. onUpgrade drops both tables, so stored logins and cache
 * records are lost on a version change. Each public method brackets its work with Open_DataBase
 * and Close_DataBase. These reuse one writable handle and only count, so the connection stays open
 * until finalize closes it.
 */
package gfan.com.bole.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gfan.com.bole.Data.Data_Entity.LoginItem;

import java.util.Vector;

public class MyDataBaseHelper extends SQLiteOpenHelper {
	public static final String TB_NAME = "FileName";
	public static final String ID = "_id";
	public static final String PATH_VALUE = "name";
	static final String SQLITE_NAME = "FileName_Store.db";
	
	public static final String USER_INFO = "USERINFO";
	public static final String userid = "userid";
	public static final String sns_id = "sns_id";
	public static final String password="password";
	public static final String autolongin_flag="autologin";
	public static final String rmbpwd_flag="rmbpwd";
	public static final String last_flag="lastlogin";//最近一次使用的登陆账号标识
	
	/**
	 * The TEXT primary key _id holds the file name, so each name has at most one URL row.
	 */
	public static final String Table_Excute = "CREATE TABLE IF NOT EXISTS " + TB_NAME
			+ " (" + ID + " TEXT PRIMARY KEY," + PATH_VALUE + " TEXT);";
	
	/**
	 * The boolean flags are stored as INTEGER 0 or 1.
	 */
	public static final String USER_Excute = "CREATE TABLE IF NOT EXISTS " + USER_INFO
			+ " (" + userid + " INTEGER PRIMARY KEY," + sns_id + " TEXT,"+password+ " TEXT,"
					+autolongin_flag +" INTEGER,"+rmbpwd_flag+" INTEGER,"+last_flag+" INTEGER);";
	
	SQLiteDatabase db;
	int open_count = 0;

	public MyDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Table_Excute);
		db.execSQL(USER_Excute);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + USER_INFO);
		onCreate(db);
	}

	// 打开数据库
	private void Open_DataBase() {
		open_count++;
		// Reopens when the handle is missing or was closed elsewhere.
		if (db == null) {
			db = this.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
	}

	// 关闭数据库（只减少打开计数）
	private void Close_DataBase() {
		open_count--;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		//关闭仍处于打开状态的数据库
		if(db!=null&&db.isOpen()){
			db.close();
		}
	}

	// 保存下载的文件名对应的下载地址
	public void SavePath(String filename, String filepath) {
		Open_DataBase();
		ContentValues cv = new ContentValues();
		cv.put(ID, filename);
		cv.put(PATH_VALUE, filepath);

		// SQLiteDatabase.insert returns -1 instead of throwing when the key already exists, so the
		// old URL stays. UpdatePath changes an existing row.
		db.insert(TB_NAME, ID, cv);
		Close_DataBase();
	}

	// 获取指定文件名对应的下载地址
	public String GetFilePath(String id) {
		Open_DataBase();

		Cursor c = db.query(TB_NAME, null, ID + "=?", new String[] { id }, null,
				null, null);

		String temp = null;
		// Takes the first matching row and returns null when there is none.
		if (c.moveToNext()) {
			temp = c.getString(c.getColumnIndex(PATH_VALUE));
		}
		c.close();
		Close_DataBase();
		return temp;

	}

	// 更新已经存储的文件对应的下载地址
	public void UpdatePath(String filename, String filepath) {
		Open_DataBase();

		ContentValues cv = new ContentValues();
		cv.put(ID, filename);
		cv.put(PATH_VALUE, filepath);

		// Updates zero rows if the file name was never saved.
		db.update(TB_NAME, cv, ID + "=?", new String[] { filename });
		Close_DataBase();
	}

	// 删除下载路径信息
	public void DeletePath(String filename) {
		Open_DataBase();

		db.delete(TB_NAME, ID + "=?", new String[] { filename });
		Close_DataBase();
	}
	
	//保存用户的登录相关信息
	public void Add_userlogininfo(LoginItem login) {
		Open_DataBase();
		
		ContentValues cv = new ContentValues();
		cv.put(userid, login.userid);
		cv.put(sns_id, login.sns_id);
		cv.put(password, login.password);
		cv.put(autolongin_flag, login.autologin_flag?1:0);
		cv.put(rmbpwd_flag, login.rmbpwd_flag?1:0);
		cv.put(last_flag, login.last_login?1:0);
		
		// Deleting and then inserting acts as a replace, keeping one row per userid.
		db.delete(USER_INFO, userid + "=?", new String[] { login.userid+"" });
		db.insert(USER_INFO, userid, cv);

		Close_DataBase();
	}
	
	/**
	 * Returns a new Vector, which is empty when no logins are saved.
	 */
	protected Vector<LoginItem> get_logininfo(){
		Open_DataBase();
		Vector<LoginItem> userloginfo = new Vector<LoginItem>();
		Cursor c = db.query(USER_INFO, null , null, null, null,
				null, null);
		while(c.moveToNext()){
			LoginItem item = new LoginItem();
			 item.userid = c.getInt(c.getColumnIndex(userid));
			 item.sns_id = c.getString(c.getColumnIndex(sns_id));
			 item.password  = c.getString(c.getColumnIndex(password));
			 // Any stored value other than 1 reads as false.
			 item.autologin_flag = c.getInt(c.getColumnIndex(autolongin_flag))==1;
			 item.rmbpwd_flag = c.getInt(c.getColumnIndex(rmbpwd_flag))==1;
			 item.last_login = c.getInt(c.getColumnIndex(last_flag))==1;
			 // A null password becomes an empty string so callers can use it without a null check.
			 if(item.password==null){
				 item.password="";
			 }
			 // 最近一次登陆的账号排在最前
			 if(item.last_login){
				 // When several rows have last_login set, the one read last ends up first.
				 userloginfo.insertElementAt(item, 0);
			 }else{
				 userloginfo.add(item);
			 }
		}
		c.close();
		Close_DataBase();
		
		return userloginfo;
	}
}
