/*
 * Holds one player's profile and table status, read by position from a JSON array in init, with
 * get_state turning the numeric state into a display label. The nickname goes through the shared
 * static activity, so set_activity must run before init; if parsing fails partway, fields already
 * read keep their new values and the rest keep their old ones.
 */
package gfan.com.bole.Data.Data_Entity;

import android.util.Log;

import gfan.com.bole.dz.DzpkActivity;

import org.json.JSONArray;

public class PlayerInfo {
	/**
	 * One reference shared by all instances, used by init to process the nickname.
	 */
	public static DzpkActivity activity;
	public static void set_activity(DzpkActivity a){
		activity = a;
	}
	public int			gift_id;
	public int			medal_id;
	public int			chips;
	public int 			userId;				// 用户ID
	public int 			site_id;			// 桌面上位置ID
	public int 			pid;				// 会员ID, 用户ID=0表示空位, 用户ID=1表示有个人,但隐身

	public int 			coins;				// 金币数量, 一局结束后更新
	public int 			cash;				// 牌币数量, 一次有效
	public int 			vip;				// 是否是付费会员, 一次有效

	public String 		name;				// 用户昵称
	public String 		photo;				// 头像, (小头像)
	public String 		thumbnail;			// 头像, (大头像) 

	// 以下信息, 主要是进入牌桌时的提示信息
	public int 			sex;       			// 性别
	public String 		birthdaty; 			// 出生年月, 如1981-09-01格式
	public String 		location;  			// 地址, 根据IP自动生成
	public String 		title;     			// 称号
	public int 			level;     			// 用户级别
	public int 			exp;       			// 经验值, 一局结束后更新

	// 以下状态数据, 通过实时同步更新, 一次有效
	public int 			state;      		// 用户状态, 0-离线,1-大厅,2-旁观,3-等待下一局(坐下准备好),4-游戏中 

	public boolean 		needPwd;
	public String 		serverid;
	public int 			roomid;

	public void init(JSONArray out) {
		if (out != null) {// 有玩家时, 輸出JSON數組
			try {
				userId = out.getInt(0);
				site_id = out.getInt(1);
				pid = out.getInt(2);
				String temp = out.getString(3);
				name = activity.Operate_KeyWord(temp.replaceAll("\\n", ""));
				thumbnail = out.getString(4);
				photo = out.getString(5);
				sex = out.getInt(6);
				location = out.getString(7);
				birthdaty = out.getString(8);
				title = out.getString(9);
				cash = out.getInt(10);
				coins = out.getInt(11);
				vip = out.getInt(12);
				level = out.getInt(13);
				exp = out.getInt(14);
				state = out.getInt(15);

				gift_id=out.getInt(16);
				medal_id=out.getInt(17);
				// From index 18 on, missing entries yield defaults (0, "", false) instead of
				// throwing like the getInt reads above.
				chips=out.optInt(18);
				final String temp2 = out.optString(19); 
				// Index 19 carries "serverid-roomid", e.g. "s1-12" gives serverid "s1" and roomid
				// 12; without a dash nothing changes.
				if (temp2 != null && temp2.indexOf("-") != -1) {
					serverid = temp2.substring(0, temp2.indexOf("-"));
					roomid = Integer.parseInt(temp2.substring(temp2.indexOf("-") + 1));
					state = 2;// 如果有桌面编号，说明用户是旁观状态
				}
				needPwd = out.optBoolean(20);
			} catch (Exception e) {
				// 解析JSON出错
				Log.d("ERROR", e.toString());
			}
		}
	}

	String[] player_state = {
			"离线",	
			"大厅",
			"旁观",
			"等待下一局",
			"游戏中"
	};

	public String get_state() {
		// Valid only for state 0 to 4.
		return player_state[state];
	}
}
