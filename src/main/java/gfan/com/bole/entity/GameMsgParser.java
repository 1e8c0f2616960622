/*
 * Wraps one JSONObject that is either a message being built for the server or one received from
 * it. For an outgoing message, the no-argument constructor starts an empty object, addCMD stores
 * the command under "cmd", appendParam adds typed fields, and toString produces the text. For an
 * incoming message, the String constructor parses the text, getMgsAction reads "cmd", and the
 * getParam overloads read typed fields. The default-value arguments of getParam are ignored, so a
 * missing key yields the JSON library's fallback value. Put errors are printed and swallowed, so
 * the caller never sees them.
 */
package gfan.com.bole.entity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each REQUEST_ and HANDLE_ constant, like ENTER_AREA and CONNECT_STATE, holds a string equal to
 * its own name. These are the values stored and compared as the "cmd" field.
 */
public class GameMsgParser {

	//以下为请求的命令码
	/**请求用户注册*/
	public static final String REQUEST_REGISTRY = "REQUEST_REGISTRY";
	/**请求用户登录*/
	public static final String REQUEST_LOGIN = "REQUEST_LOGIN";
	/**请求更新用户信息*/
	public static final String REQUEST_UPDATE_OWNERINFO = "REQUEST_UPDATE_OWNERINFO";
	/**请求获取用户邮箱*/
	public static final String REQUEST_OWNER_MAIL = "REQUEST_OWNER_MAIL";
	/**请求获取朋友列表*/
	public static final String REQUEST_FRIENDS_LIST = "REQUEST_FRIENDS_LIST";
	/**请求删除好友*/
	public static final String REQUEST_DELETE_FRIEND = "REQUEST_DELETE_FRIEND";
	/**请求询问好友*/
	public static final String REQUEST_ASK_FRIENDS = "REQUEST_ASK_FRIENDS";
	/**请求响应好友*/
	public static final String REQUEST_ANSWER_FRIENDS = "REQUEST_ANSWER_FRIENDS";
	/**请求取表情动态图包列表*/
	public static final String REQUEST_EMOTICON_LIST = "REQUEST_EMOTICON_LIST";
	/**请求显示表情符*/
	public static final String REQUEST_SHOW_EMOTICON = "REQUEST_SHOW_EMOTICON";
	/**请求赠送礼物*/
	public static final String REQUEST_SEND_GIFT = "REQUEST_SEND_GIFT";
	/**请求获取道具商店列表*/
	public static final String REQUEST_SHOP_LIST = "REQUEST_SHOP_LIST";
	/**请求获取道具状态列表*/
	public static final String REQUEST_PROP_LIST = "REQUEST_PROP_LIST";
	/**请求获取用户正在使用的道具*/
	public static final String REQUEST_INUSE_LIST = "REQUEST_INUSE_LIST";
	/**请求获取我的道具列表*/
	public static final String REQUEST_ITEM_LIST = "REQUEST_ITEM_LIST";
	/**请求使用道具*/
	public static final String REQUEST_USE_ITEM = "REQUEST_USE_ITEM";
	/**请求购买道具*/
	public static final String REQUEST_BUY_ITEM = "REQUEST_BUY_ITEM";
	/**请求获取某个用户信息*/
	public static final String REQUEST_PLAYER_PROFILE = "REQUEST_PLAYER_PROFILE";
	/**请求获取房间列表*/
	public static final String REQUEST_ROOM_LIST = "REQUEST_ROOM_LIST";
	/**请求进入房间*/
	public static final String REQUEST_ENTER_ROOM = "REQUEST_ENTER_ROOM";
	/**请求离开房间*/
	public static final String REQUEST_LEAVE_ROOM = "REQUEST_LEAVE_ROOM";
	/**请求用户聊天*/
	public static final String REQUEST_USER_CHAT = "REQUEST_USER_CHAT";
	/**请求获取桌子上所有人信息*/
	public static final String REQUEST_TABLE_ALL_INFO = "REQUEST_TABLE_ALL_INFO";
	/**请求下注筹码*/
	public static final String REQUEST_CHIPIN = "REQUEST_CHIPIN";
	/**请求下注筹码超时*/
	public static final String REQUEST_CHIPIN_TIMEOUT = "REQUEST_CHIPIN_TIMEOUT";
	/**请求给其他用户送筹码*/
	public static final String REQUEST_SEND_CHIPS = "REQUEST_SEND_CHIPS";
	/**请求坐下位置*/
	public static final String REQUEST_SIT_DOWN = "REQUEST_SIT_DOWN";
	/**请求起身*/
	public static final String REQUEST_STAND_UP = "REQUEST_STAND_UP";
	/**请求下一局时间*/
	public static final String REQUEST_NEXT_GAMETIME = "REQUEST_NEXT_GAMETIME";
	/**请求保持在线*/
	public static final String REQUEST_KEEP_ALIVE = "REQUEST_KEEP_ALIVE";
	/**请求获取排行榜,每天/周/月的提现排行榜列表*/
	public static final String REQUEST_RANK_LIST = "REQUEST_RANK_LIST";
	/**请求申请银行*/
	public static final String REQUEST_APPLY_BANK = "REQUEST_APPLY_BANK";
	/**请求进入银行*/
	public static final String REQUEST_ENTER_BANK = "REQUEST_ENTER_BANK";
	/**请求银行取款*/
	public static final String REQUEST_BANK_CASH = "REQUEST_BANK_CASH";
	/**请求设置银行密码*/
	public static final String REQUEST_CHANGE_BANKPWD = "REQUEST_CHANGE_BANKPWD";
	/**请求恢复银行密码*/
	public static final String REQUEST_RECOVER_BANKPWD = "REQUEST_RECOVER_BANKPWD";
	/**请求随机入座（免费筹码房间）*/
	public static final String REQUEST_RANDOM_SEAT = "REQUEST_RANDOM_SEAT";
	/**请求免费救济金*/
	public static final String REQUEST_ALMS = "REQUEST_ALMS";
	/**请求查询版本及更新版本*/
	public static final String REQUEST_CHECK_VERSION = "REQUEST_CHECK_VERSION";
	
	
	//服务器通知动作命令码
	/**主动通知：进入房间*/
	public static final String HANDLE_ENTER_ROOM = "HANDLE_ENTER_ROOM";
	/**主动通知：重新进入房间*/
	public static final String HANDLE_RE_ENTER_ROOM = "HANDLE_RE_ENTER_ROOM";
	/**主动通知：进入区域*/
	public static final String ENTER_AREA = "ENTER_AREA";
	/**主动通知：离开房间*/
	public static final String HANDLE_LEAVE_ROOM = "HANDLE_LEAVE_ROOM";
	/**主动通知：游戏开始*/
	public static final String HANDLE_GAME_START = "HANDLE_GAME_START";
	/**主动通知：飞牌*/
	public static final String HANDLE_FLOP_CARDS = "HANDLE_FLOP_CARDS";
	/**主动通知：转牌*/
	public static final String HANDLE_TURN_CARD = "HANDLE_TURN_CARD";
	/**主动通知：河牌*/
	public static final String HANDLE_RIVER_CARD = "HANDLE_RIVER_CARD";
	/**主动通知：游戏结束*/
	public static final String HANDLE_GAME_OVER = "HANDLE_GAME_OVER";
	/**主动通知：未翻公共牌结束*/
	public static final String HANDLE_CHIPIN_COMPLETE = "HANDLE_CHIPIN_COMPLETE";
	/**主动通知：下注*/
	public static final String HANDLE_CHIPIN = "HANDLE_CHIPIN";
	/**主动通知：自动买入筹码*/
	public static final String HANDLE_SEND_CHIPS = "HANDLE_SEND_CHIPS";
	/**主动通知：救济金*/
	public static final String HANDLE_ALMS = "HANDLE_ALMS";
	/**主动通知：房间内其它用户请求询问好友*/
	public static final String HANDLE_ASK_FRIENDS = "HANDLE_ASK_FRIENDS";
	/**主动通知：房间内其它用户答复询问好友*/
	public static final String HANDLE_ANSWER_FRIENDS = "HANDLE_ANSWER_FRIENDS";
	/**主动通知：房间内其它用户聊天*/
	public static final String HANDLE_USER_CHAT = "HANDLE_USER_CHAT";
	/**主动通知：房间内其它用户显示表情符*/
	public static final String HANDLE_SHOW_EMOTICON = "HANDLE_SHOW_EMOTICON";
	/**主动通知：房间内其它用户坐下位置*/
	public static final String HANDLE_SIT_DOWN = "HANDLE_SIT_DOWN";
	/**主动通知：房间内其它用户起身*/
	public static final String HANDLE_STAND_UP = "HANDLE_STAND_UP";
	/**主动通知：房间内其它用户赠予礼物*/
	public static final String HANDLE_SEND_GIFT = "HANDLE_SEND_GIFT";
	/**主动通知：轮到我下注,预先让出的注码(每轮一次)*/
	public static final String HANDLE_PRE_CHIPIN = "HANDLE_PRE_CHIPIN";
	/**主动通知：给玩家发送手牌*/
	public static final String HANDLE_PLAYER_CARDS = "HANDLE_PLAYER_CARDS";
	/**主动通知：心跳失败退出*/
	public static final String HANDLE_HEARTBEAT_OUT = "HANDLE_HEARTBEAT_OUT";
	/**主动通知：随机刷新用户信息*/
	public static final String HANDLE_REFRESH_USER = "HANDLE_REFRESH_USER";
	/**主动通知：用户大喇叭通知*/
	public static final String HANDLE_BROADCAST = "HANDLE_BROADCAST";	
	
	/**通知无法满足全下的玩家，已进入保险模式*/
	public static final String HANDLE_PLAYER_NOCHIPS = "HANDLE_PLAYER_NOCHIPS";
	/**主动通知：用户所处网络状况*/
	public static final String CONNECT_STATE = "CONNECT_STATE";
	
	
	//返回数据
	JSONObject jsonobject;
	/**
	 * If the text is not valid JSON, the exception is printed and jsonobject stays null, so every
	 * later accessor throws NullPointerException.
	 */
	public GameMsgParser(String s) {
		try {
			jsonobject = new JSONObject(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts an empty object for building an outgoing message with addCMD and appendParam.
	 */
	public GameMsgParser() {
		jsonobject = new JSONObject();
	}
	
	/**
	 * 添加命令，不添加网络传送不了
	 * @param cmd
	 */
	public void addCMD(String cmd){
		// put replaces any earlier value, so only the last command set is kept.
		try {
			jsonobject.put("cmd", cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加参数
	 */
	public void appendParam(String  param,String v){
		// A later call with the same key overwrites the earlier value. A null value removes the
		// key instead of storing it.
		try {
			jsonobject.put(param, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加参数
	 */
	public void appendParam(String  param,int v){
		try {
			jsonobject.put(param, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加参数
	 */
	public void appendParam(String  param,boolean v){
		try {
			jsonobject.put(param, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加参数
	 */
	public void appendParam(String  param,JSONObject v){
		// The nested object becomes the value of param and appears in toString output as a nested
		// JSON object.
		try {
			jsonobject.put(param, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加参数
	 */
	public void appendParam(String  param,JSONArray v){
		// The array is stored as the value of param, and getParam(String) reads it back as a
		// JSONArray.
		try {
			jsonobject.put(param, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取数据对象
	 * @return 对象
	 */
	public JSONObject getobject(){
		// Returns the live object, not a copy, so a caller's changes also alter what toString
		// later produces.
		return jsonobject;
	}
	
	 
	
	/**
	 * Serializes the current contents as compact JSON text, so it reflects every put made so far.
	 */
	public String toString() {
		return jsonobject.toString();
	}
	/**
	 * 
	 * @return 命令码
	 */
	public String getMgsAction(){
		// optString gives "" for a missing key, so callers receive an empty string rather than
		// null.
		String str = jsonobject.optString("cmd");
		return str==null?"":str;
	}
	/**
	 * 
	 * @param param 参数关键字
	 * @param defaultParam 默认值（未使用）
	 * @return 
	 */
	public String getParam(String param , String defaultParam) {
		// defaultParam is not used, and a missing key yields "". Each value read is logged under
		// the tag DATA.
		String data = jsonobject.optString(param);
		Log.d("DATA",data);
		return data;
	}
	/**
	 * 
	 * @param param 参数关键字
	 * @param defaultInt 默认值（未使用）
	 * @return 
	 */
	public int getParam(String param , int defaultInt) {
		// optInt returns 0 for a missing or non-numeric value, and converts numeric strings. For
		// example, "12" gives 12 whatever defaultInt is.
		int data = jsonobject.optInt(param);
		return  data;
	}
	/**
	 * 
	 * @param param 参数关键字
	 * @param defaultBool 默认值（未使用）
	 * @return 
	 */
	public boolean getParam(String param , boolean defaultBool) {
		// optBoolean returns false for a missing value, and converts the strings "true" and
		// "false" regardless of case.
		boolean data = jsonobject.optBoolean(param);
		return  data;
	}
	
	/**
	 * 
	 * @param param 参数关键字
	 * @return 
	 */
	public JSONArray getParam(String param) {
		// Returns null when the key is missing or its value is not an array, so callers must check
		// before iterating.
		JSONArray data = jsonobject.optJSONArray(param);
		return  data;
	}
	/**
	 * 
	 * @param param 参数关键字
	 * @param jo 未使用
	 * @return 
	 */
	public JSONObject getParam(String param , JSONObject jo) {
		// optJSONObject returns null for a missing key or a value that is not an object, and jo is
		// not used as a fallback.
		JSONObject data = null;
		try {
			data = jsonobject.optJSONObject(param);
		} catch (Exception e) {
		}
		return  data;
	}
}
