package gfan.com.bole.Data.Data_Entity;

import android.graphics.Bitmap;
import android.util.Log;

import gfan.com.bole.entity.CardView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatInfo {
	public int 			id;	
	public int 			seat_id;			// 座位ID
	public int 			old_id;				// 用户邀请荷官等操作的目标ID

	/* 以下状态数据, 通过实时同步更新, 一次有效 */
	public int 			state;      		// 用户状态, 0-离线,1-大厅,2-旁观,3-等待下一局(坐下准备好),4-游戏中 
	public int 			operation;  		// 当前座位玩家的操作, 一局开始时、完成操作时更新
	// 0-等待下注, 1-弃牌, 2-看牌, 3-跟注, 4-加注, 5-全下, (牌局开始时标记) 
	// 6-小盲注, 7-大盲注, 8-庄家, 9-下注中

	/* 以下是一局游戏信息, 一局结束时更新, 刷新到下一局开始 */
	public int 			betcount;           	// 总加注金额
	public int[]  		maxcard;            	// 最大手牌
	public String 		maxcardtype;        	// 最大手牌牌型名称

	/* 以下是一轮游戏数据, 通过实时同步更新, 一次有效 */
	public int			chipin; 				// 每轮跟注或者加注的筹码金额
	public int			has_chipin; 			// 已经跟注的筹码, 用于计算应该跟注的筹码

	public String 		jointime;				// 进入游戏的时间

	/* 用于获取某个座位玩家的个人信息 */
	public int[]		prop_list;				// 道具列表
	public Bitmap 		maxcard_bmp;			// 手牌位图
	public int 			profile_refreshed_nflag;	// 刷新标记: 0-非本座位玩家, 1-已刷新, 2-解析出错
	public int			fail_count,			// 负局数
	win_count;			// 赢局数

	String[] player_state = { // 显示玩家位置上的说明, 如弃牌等
			"等待下注",	"弃牌",		"看牌",		"跟注",		"加注",
			"全下",		"小盲注",	"大盲注",	"庄家",		"下注中",
			"等待下一局"	
	};

	/**
	 * Only a seat in game (4) shows its operation label, so operation must be 0-9; waiting (3)
	 * uses the last entry; any other state gives null.
	 */
	public String get_state() {
		if (state == 4) return player_state[operation];
		else if(state == 3) return player_state[10];
		else return null;
	}

	public static String[] cardtype = {
			"高牌",
			"一对",
			"两对",
			"三条",
			"顺子",
			"同花",
			"葫芦",
			"四条",
			"同花顺",
			"皇家同花顺"
	};

	/* 通过JSON对象获取某个座位玩家的个人信息 */
	public void get_selected_userinfo(JSONObject out) {
			try {
				JSONArray list = out.getJSONArray("list"); 
				if(list.getInt(0) == id) {
					JSONArray items = out.getJSONArray("items");

					// 道具列表, 可以为空
					prop_list=new int[items.length()];
					for (int i = 0; i < items.length(); i++)
						prop_list[i] = items.getInt(i);
					// 这三个一定有
					if (list.getInt(21) >> 24 == 0) // 最大手牌类型							
						maxcardtype = ""; // 访客玩游戏时
					else
						maxcardtype = cardtype[(list.getInt(21) >> 24) - 1]; 
					// Card tokens are comma separated; spaces are removed from each before
					// drawing.
					String[] maxTemp = list.getString(22).split(","); // 最大手牌
					for (int i = 0; i < maxTemp.length; i++){
						maxTemp[i] = maxTemp[i].replaceAll(" ", "");
					}
					maxcard_bmp=CardView.get_maxcard(maxTemp);	
					win_count=list.getInt(25);
					// Index 24 is total games, so 30 played with 12 won gives 18 losses.
					fail_count=list.getInt(24)-win_count;
					// Keeps only the text before the first space.
					jointime = list.getString(35).split(" ")[0];
					profile_refreshed_nflag = 1;		
				}
				else {
					profile_refreshed_nflag = 0;		
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// 解析JSON出错
				Log.d("GET_USER", e.toString());
				profile_refreshed_nflag = 2;		
			}
	}
}
