/*
 * Connects the game activity's screens to the server. Outgoing requests are built as JSON text
 * with GameMsgParser and queued in sendmsg_vector. That queue is flushed to conn either straight
 * away, for most in-room commands, or when a CONNECT_STATE reply with a true state is handled.
 * Replies, and markers posted by worker threads, arrive as strings on msghandler, where
 * analysis_msg picks a branch by command name, updates the matching data object and tells the
 * activity which view to refresh. The data objects are shared fields, most created lazily by
 * get_requstdata, and in-room broadcasts pass through gameinfo's waiting queue so they are applied
 * in order.
 */
package gfan.com.bole.Data;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import gfan.com.bole.Data.Data_Entity.PlayerInfo;
import gfan.com.bole.Data.Data_Entity.SeatInfo;
import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;
import gfan.com.bole.entity.CardView;
import gfan.com.bole.entity.GameMsgParser;
import gfan.com.bole.net.ConnConst;
import gfan.com.bole.net.Connection;
import gfan.com.bole.net.HttpConn;
import gfan.com.bole.net.SocketConnection;
import gfan.com.bole.util.Encode;
import gfan.com.bole.util.XDialog;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init must be called after construction and before any request or message, because logininfo,
 * faceinfo and database_manager are only created there.
 */
public class Data_Manager {

	/**
	 * Owning activity, used for view lookups, toasts, the notify_subui/notify_ui refresh calls and
	 * the shared alms value.
	 */
	DzpkActivity activity;
	/**
	 * Outgoing queue in first-in, first-out order; null until the first add_sendmsg. Entries
	 * already carry the "msg=" prefix when Connection.socket_type is false, while the "\r\n"
	 * terminator is added only when sendmessage hands them to conn.
	 */
	Vector<String> sendmsg_vector;
	//Data
	DataBase_Manager database_manager;
	/**
	 * Created by Init; supplies version, ssid and current_logininfo, which nearly every request
	 * builder reads.
	 */
	LoginInfo logininfo;
	RegInfo reginfo;
	/**
	 * Null until the first REQUEST_LOGIN reply creates it; most later handlers and builders read
	 * menuinfo.playerinfo, so they assume a login has completed.
	 */
	MenuInfo menuinfo;
	/**
	 * Created by get_requstdata("areainfo"), which set_requestdata("ENTER_AREA") calls before the
	 * area data is loaded.
	 */
	AreaInfo areainfo;
	/**
	 * Replaced by a new GameInfo on every set_requestdata("REQUEST_ENTER_ROOM"); the in-room
	 * handlers and builders all assume it exists.
	 */
	GameInfo gameinfo;
	FriendInfo friendinfo;
	ChatInfo chatinfo;
	FaceInfo faceinfo;
	/**
	 * Rebuilt on each REQUEST_CHECK_VERSION reply.
	 */
	UpgradeData upgradeinfo;
	GiftData gd;
	/**
	 * Replaced on each accepted HANDLE_SEND_GIFT message, so get_requstdata("rGiftData") returns
	 * only the latest gift received.
	 */
	ReceiveGiftData rGiftData;
	InfoCenter infocenter;
	PropsInfo propsinfo;
	ProofBoxInfo proofboxinfo;
	
	/**
	 * Set from outside through setConn. sendmessage uses it directly, so it must be set before any
	 * queued message is flushed. Only clearup_sendmessage and the room-entry path check it for
	 * null.
	 */
	Connection conn;
	
	
	
	/**
	 * Stores the activity only; nothing else is ready until Init runs.
	 */
	public Data_Manager(DzpkActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Static setup for MyData and Bitmap_Manager runs first, then the database manager and face
	 * data are created, and logininfo.init() runs once logininfo exists.
	 */
	public void Init(){
		MyData.set_activity(activity);
		Bitmap_Manager.init(activity);
		database_manager = new DataBase_Manager();
		//初始化表情数据
		faceinfo = new FaceInfo();
		logininfo = new LoginInfo();
		logininfo.init();
	}
	
	//解析消息
	public Handler msghandler = new Handler(){
		// A Handler built with the default constructor runs on the thread whose Looper created it.
		// Worker threads post reply strings here, so analysis_msg and every view update it
		// triggers run on that thread.
		public void handleMessage(Message msg) {
			// A message without an object is dropped; any other object is handed on as its
			// toString() text.
			if(msg.obj == null || msg.equals("")) return;
			analysis_msg(msg.obj.toString());
		}
	};
	

	//处理数据
	protected void analysis_msg(String rcvmsg){
		// Marker posted by set_requestdata("REQUEST_LOGIN") so the progress bar appears before the
		// login reply arrives.
		if(rcvmsg.equals("logininfo_progress")){
  			activity.findViewById(R.id.login_layout_progressbar).setVisibility(View.VISIBLE);
			return;
		}
		// The server's unknown-command reply is ignored without being parsed.
		if("ERROR_REQ_UNKNOWNCMD".equals(rcvmsg)) {
			return;
		}
		try {
			GameMsgParser gmp = new GameMsgParser(rcvmsg);
			
			String cmd = gmp.getMgsAction();
			
			// Both start as null and are passed to getParam as its default, so a missing "error"
			// key leaves jo_error null and the success path runs.
			JSONObject jo_error = null;
			JSONObject jo_result = null;
			// Set to true when the waiting-queue check lets an in-room message be applied now.
			boolean flag = false;
			
			// A true state flushes every queued request; a false state, which Operate_errorconnect
			// produces, shows the network error dialog instead.
			if("CONNECT_STATE".equals(cmd)) {
				if(gmp.getParam("state", false)) {
					sendmessage();
				} else {
					XDialog.show_error_dialog("ERROR_NETCONNECT");
				}
			} else if("REQUEST_CHECK_VERSION".equals(cmd)) {
				
				upgradeinfo = new UpgradeData();
				upgradeinfo.init(rcvmsg);
				activity.notify_subui(9);

				//登陆
			} else if("REQUEST_LOGIN".equals(cmd)){
				
				// Created on the first login reply and kept for the whole session.
				if(menuinfo == null){ menuinfo = new MenuInfo();}
				jo_error = gmp.getParam("error", jo_error);
				// A login error refreshes the view and shows the server's info text; nothing else
				// in the login state changes.
				if(jo_error != null){
					activity.notify_subui(2);
					XDialog.show_error_dialog(jo_error.getString("info"));
				}else{
					jo_result = gmp.getParam("result", jo_result);
					activity.set_arrLeavel(jo_result.optJSONArray("levelExps"));
					menuinfo.set_myinfo(jo_result.getJSONArray("list"));
					
					//设置登录奖金
					menuinfo.set_loginbound(jo_result.optInt("bonus"));
					
					//获取会话id
					logininfo.ssid = gmp.getParam("ssid", 0);
					
					//验证当前数据
					String sns_id = jo_result.optString("sns_id");
					// Operate_CurrentLogin returns 0 only right after a registration, and then a
					// second login is queued with the password stored from registration. Any other
					// value goes on to the menu.
					int regflag = Operate_CurrentLogin(sns_id);
					if(regflag == 0){//注册登录
						Request_Login();
					} else {
						JSONArray ja_owner = jo_result.optJSONArray("owns");
						if(ja_owner != null) {
							// Element 1 of the "owns" array becomes activity.alms; when the array
							// is missing, the old value is kept.
							activity.alms = ja_owner.getInt(1);
						}
						activity.notify_subui(2);
						activity.notify_ui(MyUI.Menu);
						// propsinfo may still be null on the first login, so it is created before
						// get_propstore is called on it.
						if(propsinfo == null) {
							get_requstdata("propsInfo");
						}
						propsinfo.get_propstore();
						// Re-arms the default class and category choice for the next ENTER_AREA.
						if(areainfo != null){
							areainfo.first_enter = true;	
						}
						activity.notify_subui(14);
						// Makes sure infocenter exists before set_info fills it from the freshly
						// parsed player info.
						get_requstdata("infocenter");
						infocenter.set_info(menuinfo.playerinfo.userId, menuinfo.playerinfo.thumbnail, menuinfo.playerinfo.name, menuinfo.playerinfo.sex,
								menuinfo.playerinfo.birthdaty, menuinfo.playerinfo.location);
					}					
				}

			} else if("REQUEST_REGISTRY".equals(cmd)) {
				
				jo_error = gmp.getParam("error", jo_error);
				if(jo_error != null){
					activity.notify_subui(2);
					XDialog.show_error_dialog(jo_error.getString("info"));
				}
				
			} else if("REQUEST_OWNER_MAIL".equals(cmd)) {
				
				jo_result = gmp.getParam("result", jo_result);
				menuinfo.set_systeminfo(jo_result.getJSONArray("list"));
				activity.notify_subui(16);

			} else if("REQUEST_UPDATE_OWNERINFO".equals(cmd)) {
				// Request_ChangeProofBoxPwd also sends REQUEST_UPDATE_OWNERINFO, so while the Area
				// view is shown and proofboxinfo is at step 4, the reply goes to the
				// password-change handler instead of the profile update.
				if(activity.isShowView(MyUI.Area) && proofboxinfo!= null && proofboxinfo.step_nflag == 4) {
					activity.notify_subui(36);
					proofboxinfo.get_proofbox_pwdchange(gmp.getobject());
				} else {
					jo_result = gmp.getParam("result", jo_result);
					activity.notify_subui(13);
					menuinfo.set_myinfo(jo_result.getJSONArray("list"));
					infocenter.set_info(menuinfo.playerinfo.userId, menuinfo.playerinfo.photo, menuinfo.playerinfo.name, menuinfo.playerinfo.sex,
							menuinfo.playerinfo.birthdaty, menuinfo.playerinfo.location);
					// tag_index matches the "type" that Request_UpdateInfo sent: 0 is the photo
					// upload, 1 the password change and 2 the basic-info change, and each gets its
					// own toast.
					if(infocenter.tag_index == 0) {
						Toast.makeText(activity.getApplicationContext(), "头像上传成功！", Toast.LENGTH_LONG).show();
					}
					if(infocenter.tag_index == 2) {
						activity.notify_ui(MyUI.Menu);
						Toast.makeText(activity.getApplicationContext(), "基本信息修改成功！", Toast.LENGTH_LONG).show();
					}
					if(infocenter.tag_index == 1) {
						// After a password change the stored password is replaced and both the
						// remember-password and auto-login flags are cleared, so the old password
						// is not reused automatically.
						logininfo.current_logininfo.password = infocenter.new_pwd;
						logininfo.current_logininfo.rmbpwd_flag = false;
						logininfo.current_logininfo.autologin_flag = false;
						Toast.makeText(activity.getApplicationContext(), "密码修改成功！", Toast.LENGTH_LONG).show();
					}
					activity.notify_subui(10);
				}
			} else if("REQUEST_ROOM_LIST".equals(cmd)) {
				
				jo_result = gmp.getParam("result", jo_result);

				// The room list replaces the current list for the selected class and category.
				areainfo.set_current_roomlist(jo_result.getJSONArray("list"));
				activity.notify_subui(36);
				activity.notify_subui(30);
				
			} else if("ENTER_AREA".equals(cmd)) {
				
				if(gmp.getParam("state", false)){
					// When a previous room was entered, its cached player photos are removed
					// before the area is shown again.
					if(gameinfo != null) { Delete_Room_All_Photo(); }
					//如果是第一次登陆，设置分类，分层保持对称
					if(areainfo.first_enter){
						areainfo.set_current_classindex(0);//设置默认分类
						//设置默认分层
						Vector<String> v = areainfo.get_category(areainfo.get_classname().elementAt(0));
						// Integer division, so cash below 1000 gives a value under 10; the first
						// loop step then reaches 0 and category 0 is kept.
						int cash =  menuinfo.playerinfo.cash/100;
						int index = 0;
						// Each step divides by 10 and moves up one category, never past the last
						// index of v.
						while(index < (v.size()-1)) {
							cash = cash/10;
							if(cash == 0) {break;}
							index ++;
						}
						// When the loop reaches the last category and there are at least two, one
						// category lower is chosen. With 4 categories and cash 123456 the loop
						// ends at 3, which becomes 2. A single category stays at 0.
						if(index == v.size()-1 && index-1>=0) {index = index-1;}
						areainfo.set_current_categoryindex(index);//设置默认分层
						areainfo.first_enter = false;
					}
					// Makes sure proofboxinfo exists once the area is entered.
					get_requstdata("proofboxinfo");
					activity.notify_subui(13);
					activity.notify_ui(MyUI.Area);
					
					// The gift flags are reset so the gift data is loaded and shown again in the
					// next room.
					if(gd != null) { 
						gd.init_flag = false;
						gd.show_flag = false; 
					}
					
				} else {
					XDialog.show_error_dialog("ERROR_NETCONNECT");
				}
				
			} else if("REQUEST_RANDOM_SEAT".equals(cmd)) {
				
				// Quick start fills the room choice in areainfo and then takes the same entry path
				// as choosing a room by hand.
				jo_result = gmp.getParam("result", jo_result);
				areainfo.get_quickstat_info(jo_result);
				set_requestdata("REQUEST_ENTER_ROOM");
				
			} else if("HANDLE_ENTER_ROOM".equals(cmd) || 
					"REQUEST_ENTER_ROOM".equals(cmd)){

				// This branch handles both this player's own entry reply and broadcasts of other
				// players entering.
				jo_error = gmp.getParam("error", jo_error);
				if(jo_error != null){
					activity.notify_subui(36);
					XDialog.show_error_dialog(jo_error.getString("info"));
				}else{
					jo_result = gmp.getParam("result", jo_result);
					//进入游戏房间中的时候，有可能收到这个消息，判断是否是自己的消息在做操作
					if(jo_result == null) {
						activity.notify_subui(36);
						XDialog.show_tip_dialog(XDialog.No_EnterRoom_Tip);
					} else {	
						// Element 0 of the "user" array is the entering user's id; it decides
						// between entering the room this player asked for and another player
						// joining.
						int userId = jo_result.getJSONArray("user").getInt(0);
						if(userId == logininfo.current_logininfo.userid) {
							//设置标志		
							gameinfo.leaveroom_flag = false;
							gameinfo.increase_userinfo(jo_result.getJSONArray("user"));
							//进入房间后，判断是否跟踪了好友，设置roomdata
							if(friendinfo.track_friend) {
								gameinfo.set_roomdata_userid(areainfo.get_request_roomdata(jo_result.getString("roomName"), jo_result.getInt("roomPid"),
										jo_result.getInt("roomCid"), jo_result.getInt("roomId")));
								friendinfo.track_friend = false;
							}
							// gd is created if needed, because get_giftlist is called on it right
							// after.
							if(gd == null ) {
								get_requstdata("giftdata");
							}
							gd.get_giftlist();	
							activity.notify_subui(36);
							activity.notify_ui(MyUI.Game);
						} else {
							//判断是否因为消息拥挤，刚好出现这两条信息的时候在做判断
							if(gameinfo.waiting_processing()) {
								if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
									gameinfo.increase_userinfo(jo_result.getJSONArray("user"));
								} else {
									gameinfo.add_waitingprocess(rcvmsg);
								}
							} else{
								gameinfo.increase_userinfo(jo_result.getJSONArray("user"));								
							}
						} 
					}
				}
			} else if("HANDLE_RE_ENTER_ROOM".equals(cmd)) {
				jo_result = gmp.getParam("result", jo_result);
				// The reply concerns this player's own userId: the room is marked as left, the
				// connection thread and queued messages are dropped, the room photos are deleted
				// and the same-user error is shown.
				if(jo_result.getInt("userId") == logininfo.current_logininfo.userid ) {
					gameinfo.leaveroom_flag = true;
					clearup_sendmessage(); 
					Delete_Room_All_Photo();
					XDialog.show_error_dialog("ERROR_SAMEUSERID");	
				}
			} else if("HANDLE_HEARTBEAT_OUT".equals(cmd)) {
				XDialog.show_tip_dialog(XDialog.HeatBeat_Tip);
			} else if("REQUEST_TABLE_ALL_INFO".equals(cmd)) {
	
				activity.notify_subui(84);
				jo_result = gmp.getParam("result", jo_result);
				// The handler is passed along so gameinfo can post follow-up messages back into
				// analysis_msg.
				gameinfo.get_table_all_info(jo_result, msghandler);
				if(gameinfo.gamestart_flag) {
					activity.notify_subui(72);
					activity.notify_subui(67);
				}
				
			} else if("HANDLE_SIT_DOWN".equals(cmd)) {
				
				// Ordering gate shared by most in-room messages. Once leaveroom_flag is set the
				// message is dropped. If gameinfo has messages waiting, this one is applied now
				// only when is_samethe_currentmsg matches it; otherwise add_waitingprocess holds
				// the raw text for later. With nothing waiting it is applied at once.
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_error = gmp.getParam("error", jo_error);
						if(jo_error != null) {
							XDialog.show_error_dialog(jo_error.getString("info"));
						} else {
							jo_result = gmp.getParam("result", jo_result);
							gameinfo.increase_sitdown(jo_result);
							activity.notify_subui(82);	
						} 
					}
				}
			
			} else if("HANDLE_STAND_UP".equals(cmd)) {
	
				jo_result = gmp.getParam("result", jo_result);
				// A stand-up for this player's own seat (request_seatid) is applied at once, even
				// after leaving and ahead of any waiting messages. Stand-ups for other seats are
				// dropped after leaving and otherwise go through the ordering gate.
				if(jo_result.getInt("seatId") == gameinfo.request_seatid) {
					flag = true;
				} else {
					if(gameinfo.leaveroom_flag) {
						return;
					}
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
				}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						gameinfo.reduce_sitdown(jo_result);
						activity.notify_subui(82);	
					}
			} else if("HANDLE_GAME_START".equals(cmd)) {
				
					// Game start is not dropped when leaveroom_flag is set; only the ordering gate
					// applies, as for game over and leave-room.
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.set_gamestart_data(jo_result);
						activity.notify_subui(60);
					} 	
				
			} else if("HANDLE_PLAYER_CARDS".equals(cmd)) {
				
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.set_cardinhand_bmp(jo_result.getJSONArray("list"));
						activity.notify_subui(62);
					}
				}
			} else if("HANDLE_PRE_CHIPIN".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.set_current_prebetplayerstate(jo_result);
						activity.notify_subui(67);
					}
				}
			} else if("HANDLE_CHIPIN".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result); 
						gameinfo.set_current_betplayerstate(jo_result);
						activity.notify_subui(66);
					} 
				}
			} else if("HANDLE_CHIPIN_COMPLETE".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						// Pot amounts are stored here without a view refresh.
						gameinfo.set_cpc(jo_result.getJSONArray("pots"));
					}
				}
			} else if("HANDLE_FLOP_CARDS".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.set_flop_card(jo_result.getJSONArray("flop"));
						activity.notify_subui(63);
					}
				}
			} else if("HANDLE_TURN_CARD".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.set_turn_card(jo_result.getInt("turn"));
						activity.notify_subui(64);
					}
				}
			} else if("HANDLE_RIVER_CARD".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.set_river_card(jo_result.getInt("river"));
						activity.notify_subui(65);
					}
				}
			} else if("HANDLE_GAME_OVER".equals(cmd)) {
				if(gameinfo.waiting_processing()) {
					if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
						flag = true;
					}
				}else{
					flag = true;
				}
				if(!flag) {
					gameinfo.add_waitingprocess(rcvmsg);
				} else {
					jo_result = gmp.getParam("result", jo_result);
					gameinfo.get_gameover_data(jo_result);
				}
			} else if("HANDLE_PLAYER_NOCHIPS".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else { 
						jo_result = gmp.getParam("result", jo_result);
						// The "seats" array is forwarded to nochip_handler: delayed by 5000 ms
						// while gamestart_flag is false, otherwise sent at once.
						Message msg = new Message();
						msg.obj = jo_result.getJSONArray("seats");
						if(!gameinfo.gamestart_flag) {
							gameinfo.nochip_handler.sendMessageDelayed(msg, 5000);
						} else {
							gameinfo.nochip_handler.sendMessage(msg);
						}					} 
				}
			} else if("HANDLE_USER_CHAT".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						chatinfo.get_recmsg(jo_result.getJSONArray("list"));
						activity.notify_subui(74);
					}
				}
			} else if("HANDLE_SEND_CHIPS".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else { 
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.get_sendchip_info(jo_result.getJSONArray("list"));
						activity.notify_subui(77);
					} 
				}
			} else if("HANDLE_LEAVE_ROOM".equals(cmd)) {
				if(gameinfo.waiting_processing()) {
					if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
						flag = true;
					}
				}else{
					flag = true;
				}
				if(!flag) {
					gameinfo.add_waitingprocess(rcvmsg);
				} else {
					jo_result = gmp.getParam("result", jo_result);
					// When the removed player is this user, the returned PlayerInfo replaces
					// menuinfo.playerinfo; for anyone else their cached photo is deleted unless
					// they are a friend.
					PlayerInfo pi = gameinfo.reduce_userinfo(jo_result.getJSONArray("user"));
					if(pi.userId == menuinfo.playerinfo.userId) {
						menuinfo.playerinfo = pi;
					}else {
						Delete_User_Photo(pi.userId);						
					}
				}	
			} else if("HANDLE_ASK_FRIENDS".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.get_AskFriend(jo_result);
						activity.notify_subui(78);
					}
				}
			} else if("HANDLE_ANSWER_FRIENDS".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.get_AnswerFriend(jo_result);
						activity.notify_subui(79);
					} 
				}
			} else if("HANDLE_SHOW_EMOTICON".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						faceinfo.get_faceinfo(jo_result);
						activity.notify_subui(80);
					}
				}
			} else if("HANDLE_ALMS".equals(cmd)) {
			
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_result = gmp.getParam("result", jo_result);
						// A return value of -1 means there is nothing to apply, so alms and the
						// view stay unchanged.
						int nflag = gameinfo.get_alms(jo_result);	
						if(nflag != -1) {
							activity.alms = nflag;						
							activity.notify_subui(91);
						} 
					}
				}
			} else if("REQUEST_SHOP_LIST".equals(cmd)) {
				// The reply echoes the request params. A typeid of "2" comes from
				// Request_ShopListOfProp, which sends 2, and fills the prop store; any other
				// value, such as the 1 that Request_ShopListOfGift sends, goes to the gift list.
				// getString turns the numeric value into text.
				JSONObject params = gmp.getParam("params", new JSONObject());
				String type = params.getString("typeid");
				if(type.equals("2")) {
					jo_result = gmp.getParam("result", jo_result);
					propsinfo.get_propstoreinfo(jo_result);
				} else {
					jo_result = gmp.getParam("result", jo_result);
					gd.analysisGift(jo_result);
				}
			} else if("REQUEST_INUSE_LIST".equals(cmd)){
				// The in-use list is applied only while the Prop view is shown.
				if(activity.isShowView(MyUI.Prop)) {
					activity.notify_subui(5);
					jo_result = gmp.getParam("result", jo_result);
					propsinfo.get_props_inused(jo_result);
					activity.notify_subui(3);
				}
			} else if("REQUEST_ITEM_LIST".equals(cmd)) {
				activity.notify_subui(5);
				jo_result = gmp.getParam("result", jo_result);
				propsinfo.get_props_noused(jo_result);
				activity.notify_subui(2);
			} else if("REQUEST_BUY_ITEM".equals(cmd)) {
				activity.notify_subui(5);
				jo_error = gmp.getParam("error", jo_error);
				if(jo_error!= null) {
					XDialog.show_error_dialog(jo_error.getString("info"));
				} else {
					jo_result = gmp.getParam("result", jo_result);
					// After a successful purchase the unused-item list is requested again so the
					// new item appears.
					propsinfo.get_buyprop(jo_result, menuinfo);
					activity.notify_subui(6);
					set_requestdata("REQUEST_ITEM_LIST");
				}
			} else if("REQUEST_USE_ITEM".equals(cmd)) {
				activity.notify_subui(5);
				jo_error = gmp.getParam("error", jo_error);
				if(jo_error!= null) {
					XDialog.show_error_dialog(jo_error.getString("info"));
				} else {
					jo_result = gmp.getParam("result", jo_result);
					// The in-use list is reloaded only when get_useprop reports that the use took
					// effect.
					if (propsinfo.get_useprop(jo_result,menuinfo)) {
						set_requestdata("REQUEST_INUSE_LIST");	
					}
				}
			} else if("REQUEST_EMOTICON_LIST".equals(cmd)) {
				jo_result = gmp.getParam("result", jo_result);
				faceinfo.get_faceinfo(jo_result.getJSONArray("list"));
			} else if("REQUEST_FRIENDS_LIST".equals(cmd)) {
				jo_error = gmp.getParam("error", jo_error);
				if(jo_error != null) {
					Toast.makeText(activity.getApplicationContext(), "对不起，信息加载失败！", Toast.LENGTH_LONG).show();
					activity.notify_subui(36);	
				} else {
					jo_result = gmp.getParam("result", jo_result);
					friendinfo.get_frienddata(jo_result.getJSONArray("list"), menuinfo.playerinfo);
					// During a rank-list load the friend list is one of the pieces being waited
					// for, so add_requestcount is called instead of showing the friend list.
					if(friendinfo.request_ranklist) {
						friendinfo.add_requestcount(msghandler);
					} else {
						activity.notify_subui(36);
						activity.notify_subui(33);				
					}
				}
			} else if("REQUEST_DELETE_FRIEND".equals(cmd)) {
				jo_result = gmp.getParam("result", jo_result);
				friendinfo.get_frienddata(jo_result.getJSONArray("list"), menuinfo.playerinfo);
			} else if("REQUEST_RANK_LIST".equals(cmd)) {
				// A true state ends the rank-list load and shows the ranking; a false state is
				// ignored.
				if(gmp.getParam("state", false)){
					activity.notify_subui(36);
					friendinfo.request_ranklist = false;
					activity.notify_subui(34);
				} 
			} else if("HANDLE_SEND_GIFT".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						// Each accepted gift message replaces rGiftData with a new object.
						rGiftData = new ReceiveGiftData();
						jo_result = gmp.getParam("result", jo_result);
						rGiftData.analysisGift(jo_result);
						activity.notify_subui(83);
					}
				}
			}  else if("REQUEST_PLAYER_PROFILE".equals(cmd)) {
				if(!gameinfo.leaveroom_flag) {
					if(gameinfo.waiting_processing()) {
						if(gameinfo.is_samethe_currentmsg(rcvmsg)) {
							flag = true;
						}
					}else{
						flag = true;
					}
					if(!flag) {
						gameinfo.add_waitingprocess(rcvmsg);
					} else {
						jo_error = gmp.getParam("error", jo_error);
						// An error reply is ignored without any message to the user.
						if(jo_error == null) {
						jo_result = gmp.getParam("result", jo_result);
						gameinfo.get_selected_userinfo(jo_result);
						}
					}
				}
			} else if("HANDLE_REFRESH_USER".equals(cmd)) {
				jo_result = gmp.getParam("result", jo_result);
				gameinfo.get_refresh_info(jo_result);
				activity.notify_subui(89);
			} else if("HANDLE_BROADCAST".equals(cmd)) {
				jo_result = gmp.getParam("result", jo_result);
				gameinfo.get_broadcast(jo_result);
				activity.notify_subui(88);
			} else if("REQUEST_ENTER_BANK".equals(cmd)) {
				activity.notify_subui(36);
				// Bank replies pass the whole parsed object to proofboxinfo, which reads the error
				// or result itself.
				proofboxinfo.get_logininfo(gmp.getobject());
			} else if("REQUEST_APPLY_BANK".equals(cmd)) {
				activity.notify_subui(36);
				proofboxinfo.get_reginfo(gmp.getobject());
			} else if("REQUEST_RECOVER_BANKPWD".equals(cmd)) {
				activity.notify_subui(36);
				jo_result = gmp.getParam("result", jo_result);
				proofboxinfo.get_findpasswordinfo(jo_result);
			} else if("REQUEST_BANK_CASH".equals(cmd)) {
				activity.notify_subui(36);
				proofboxinfo.get_proofbox_operateinfo(gmp.getobject());
			} 
			
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Deletes the cached photo of each player in the room. Keys of playerinfo_ht are user ids as
	 * text, parsed back to int for Delete_User_Photo, which keeps friends' photos.
	 */
	private void Delete_Room_All_Photo() {
		
		Iterator<Map.Entry<String, PlayerInfo>> iter;
		String userid;
		if(gameinfo.playerinfo_ht != null) {
			iter = gameinfo.playerinfo_ht.entrySet().iterator(); 
	        while (iter.hasNext()) { 
	            Map.Entry<String, PlayerInfo> entry = iter.next(); 
	            userid = entry.getKey();
	            Delete_User_Photo(Integer.parseInt(userid));
	        }
		}
	}

	/**
	 * Removes both the path record for "photo" plus the user id and the file of that name. Friends
	 * are skipped so their photos stay available. friendinfo must already exist here, unlike in
	 * the null-safe isfriend helper.
	 */
	public void Delete_User_Photo(int userid) {
		
		if(!friendinfo.isfriend(userid)) {
			String filename = "photo" + userid;
			database_manager.database.DeletePath(filename);
			activity.delete_file(filename);
		}
	}
	//判断是否是好友
	private boolean isfriend(int userid) {
	
		if(friendinfo == null) {
			return false;
		} else {
			return friendinfo.isfriend(userid);
		}
	}

	//设置当前登录信息，注册后登录返回0，否则返回1
	private int Operate_CurrentLogin(String sns_id) {
		
		int flag = 0;
		PlayerInfo playerinfo = menuinfo.get_myinfo();
		if(reginfo != null && reginfo.reg_flag) {
			reginfo.reg_flag = false;
			logininfo.set_currentlogin(playerinfo.userId, sns_id, reginfo.password);
			flag = 0;	
		}else {
			logininfo.set_currentlogin(playerinfo.userId, sns_id, null);
			flag = 1;
		}
		return flag;
	}
	
	/**
	 * Called from outside when a connection is created or replaced.
	 */
	public void setConn(Connection conn) {
		this.conn = conn;
	}
	
	/**
	 * Only the HTTP-style connection gets the "msg=" form prefix; socket messages are queued as
	 * raw JSON text.
	 */
	private void add_sendmsg(String msg) {
		StringBuffer sb = new StringBuffer();
		if(!Connection.socket_type) {
			sb.append("msg=");
		}
		sb.append(msg);
		if(sendmsg_vector == null){
			sendmsg_vector = new Vector<String>();
		}
		sendmsg_vector.add(sb.toString());
	}
	//发送消息
	private void sendmessage() {
		if(sendmsg_vector != null){
			while(sendmsg_vector.size() > 0) {
				conn.addMessage(sendmsg_vector.elementAt(0) + "\r\n");
				sendmsg_vector.remove(0);
			}
		}
	}
	/**
	 * Stops the current connection thread, calls Remove_AddMsg on it and empties the local queue,
	 * so no earlier request is sent on a later connection.
	 */
	private void clearup_sendmessage() {
		if(conn != null){ conn.stopThread(); }
		if(conn != null){ conn.Remove_AddMsg(); }
		if(sendmsg_vector != null){
			while(sendmsg_vector.size() > 0){
				sendmsg_vector.remove(0);
			}
		}
	}

	//数据请求
	public MyData get_requstdata(String modename){
		MyData md = null;
		if(modename.equals("logininfo")) {
			md = logininfo;
		} else if(modename.equals("reginfo")) {
			if(reginfo == null) { reginfo = new RegInfo(); }
			md = reginfo;
		} else if(modename.equals("menuinfo")) {
			md = menuinfo;
		} else if(modename.equals("areainfo")) {
			if(areainfo == null) { areainfo = new AreaInfo(); }
			md = areainfo;
		} else if(modename.equals("game")) {
			md = gameinfo;
		} else if(modename.equals("upgradeInfo")) {
			md = upgradeinfo;
		} else if(modename.equals("chatinfo")) {
			if(chatinfo == null){ chatinfo = new ChatInfo(); }
			md = chatinfo;
		} else if(modename.equals("giftdata")) {
			if(gd == null){ gd = new GiftData(); }
			md = gd;
		} else if(modename.equals("faceinfo")) {
			md = faceinfo;
		} else if(modename.equals("infocenter")) {
			if(infocenter == null){ infocenter = new InfoCenter(); }
			md = infocenter;
		} else if(modename.equals("rGiftData")) {
			md = rGiftData;
		} else if(modename.equals("propsInfo")) {
			if(propsinfo == null){ propsinfo = new PropsInfo(); }
			md = propsinfo;
		} else if(modename.equals("friendinfo")) {
			if(friendinfo == null){ friendinfo = new FriendInfo();}
			md = friendinfo;
		} else if(modename.equals("proofboxinfo")) {
			if(proofboxinfo == null){ proofboxinfo = new ProofBoxInfo(); }
			md = proofboxinfo;
		}
		return md;
	}
	/**
	 * Thin pass-throughs to database_manager for cached bitmaps, files and names.
	 */
	public void save_bitmap(String filename , Bitmap bitmap) {
	
		database_manager.save_bitmap(filename, bitmap);
	}
	public Bitmap get_bitmap_byname(String filename) {
	
		return database_manager.get_bitmap_byname(filename);
	}
	public void save_file(String filename , InputStream is) {
	
		database_manager.save_file(filename, is);
	}
	
	public String getName_fromDatabase(String id){
		return database_manager.getName_fromDatabase(id);
	}
	
	public void saveName_toDatabase(String id, String name){
		database_manager.saveName_toDatabase(id,name);
	}
	
	//网络连接请求
	public void set_requestdata(String modename){
		if(modename.equals("REQUEST_EMOTICON_LIST")){//取得表情数据
			Request_FaceInfo();
		} else if(modename.equals("REQUEST_LOGIN")){
			// The progress marker goes through msghandler so the progress bar is shown on the
			// handler's thread.
			Message msg = new Message();
			msg.obj = "logininfo_progress";
			msghandler.sendMessage(msg);
			Request_Login();
		} else if(modename.equals("REQUEST_REGISTRY")) {
			Request_Register();
		} else if(modename.equals("REQUEST_OWNER_MAIL")) {
			Request_OwnerMail();
		} else if(modename.equals("REQUEST_ROOM_LIST")) {
			activity.notify_subui(36);
			Request_RoomList();
		} else if(modename.equals("ENTER_AREA")) {
			// Entering the area drops the previous connection and its queue, makes sure areainfo
			// and friendinfo exist, and then lets areainfo.get_xml report back through msghandler.
			clearup_sendmessage();
			get_requstdata("areainfo");
			get_requstdata("friendinfo");
			areainfo.get_xml(msghandler);
		} else if(modename.equals("REQUEST_ENTER_ROOM")){			
			// A fresh GameInfo is built for every entry. When following a friend there is no
			// selected room yet, so only the user id is passed and the room data is filled in from
			// the entry reply.
			if(friendinfo.track_friend){
				gameinfo = new GameInfo(logininfo.current_logininfo.userid);
			}else {
				gameinfo = new GameInfo(areainfo.get_selectroom(), logininfo.current_logininfo.userid);
			}
			gameinfo.Init();
			// The quick-start flag moves into the new GameInfo and is reset in areainfo, so it
			// applies to this entry only.
			gameinfo.need_sysdistribute = areainfo.quickstart_flag;
			areainfo.quickstart_flag = false;
			get_requstdata("chatinfo");
			// When following a friend, the friend's server id is used; the old connection is
			// closed before Request_EnterRoom asks Connection.getInstance for the room server.
			if(friendinfo.track_friend) {areainfo.request_serverid = friendinfo.track_playerinfo.serverid;}
			if(conn != null) { conn.closeConn(); }
			activity.notify_subui(36);
			// Any earlier profile fetch is treated as finished for the new room.
			connect_playerprofile_flag = false;
			Request_EnterRoom();
		} else if(modename.equals("REQUEST_KEEP_ALIVE")) {
				// Keep-alive is sent only while the Game view is shown; Request_keepalive
				// schedules the next one itself.
				if(activity.isShowView(MyUI.Game)) {
					Request_keepalive();	
				} 
		} else if(modename.equals("REQUEST_RANDOM_SEAT")) {
			activity.notify_subui(36);
			Request_QuickStart();
		} else if(modename.equals("REQUEST_TABLE_ALL_INFO")) {
			Request_TableInfo();
		} else if(modename.equals("REQUEST_SIT_DOWN")) {
			// No second sit-down request is sent while sitdown_flag is set.
			if(!gameinfo.sitdown_flag) {
				Request_SitDown();
			}
		} else if(modename.equals("REQUEST_STAND_UP")) {
			Request_StandUp();
		} else if(modename.equals("REQUEST_CHIPIN")) {
			Request_ChipIn();
		} else if(modename.equals("REQUEST_USER_CHAT")) {
			Request_Chat();
		} else if(modename.equals("REQUEST_SEND_CHIPS")) {
			Request_SendChip();
		} else if(modename.equals("REQUEST_LEAVE_ROOM")) {
			activity.stopmedia();//关闭语音
			Request_LeaveRoom();
		} else if(modename.equals("REQUEST_ASK_FRIENDS")) {
			Request_AskFriend();
		} else if(modename.equals("REQUEST_ANSWER_FRIENDS")) {
			Request_AnswerFriend();
		} else if(modename.equals("REQUEST_SHOW_EMOTICON")) {
			Request_SendFace();
		} else if(modename.equals("REQUEST_ALMS")){
			Request_Alms();
		}else if(modename.equals("REQUEST_SHOP_LIST")) {
			// The gift shop list is fetched only until gd reports that its data has been loaded.
			if(gd == null ) { get_requstdata("giftdata"); }
			if(!gd.getdata_flag) {
				Request_ShopListOfGift();
			}
		} else if(modename.equals("REQUEST_PROP_LIST")) {
			Request_ShopListOfProp();
		} else if(modename.equals("REQUEST_BUY_ITEM")) {
			Request_BuyProp();
		} else if(modename.equals("REQUEST_USE_ITEM")) {
			activity.notify_subui(5);
			Request_UseProp();
		} else if(modename.equals("REQUEST_INUSE_LIST")) {
			// Both the progress refresh and the request happen only while the Prop view is shown.
			if(activity.isShowView(MyUI.Prop)) {		
			activity.notify_subui(5);
			Request_ItemUsed();
			} 
		} else if(modename.equals("REQUEST_ITEM_LIST")) {	
			activity.notify_subui(5);
			Request_ItemNoUsed();
		} else if(modename.equals("REQUEST_FRIENDS_LIST")) {
			activity.notify_subui(36);
			Request_FriendList();		
		} else if(modename.equals("REQUEST_DELETE_FRIEND")) {
			Request_DeleteFriend();
		} else if(modename.equals("REQUEST_RANK_LIST")) {
			activity.notify_subui(36);
			// Setting request_ranklist and zeroing request_count before the request makes the
			// friend-list reply count toward the rank-list load.
			friendinfo.request_ranklist = true;
			friendinfo.request_count = 0;
			Request_RankList();
		} else if(modename.equals("REQUEST_SEND_GIFT")) {
			Request_SendGift();
		} else if(modename.equals("REQUEST_UPDATE_OWNERINFO")) {
			activity.notify_subui(13);
			Request_UpdateInfo();
		} else if(modename.equals("REQUEST_CHIPIN_TIMEOUT")) {
			Report_ChipinTimeOut();
		} else if(modename.equals("REQUEST_NEXT_GAMETIME")) {
			Request_NextGame();
		}else if(modename.equals("REQUEST_PLAYER_PROFILE")) {
			Request_PlayerProfile();
		}else if(modename.equals("REQUEST_ENTER_BANK")) {
			activity.notify_subui(36);
			Request_EnterBank();
		}else if(modename.equals("REQUEST_APPLY_BANK")) {
			activity.notify_subui(36);
			Request_RegBank();
		}else if(modename.equals("REQUEST_RECOVER_BANKPWD")) {
			activity.notify_subui(36);
			Request_RecoverBankPwd();
		}else if(modename.equals("REQUEST_BANK_CASH")) {
			activity.notify_subui(36);
			Request_OperateBank();
		}else if(modename.equals("REQUEST_CHANGE_BANKPWD")) {
			activity.notify_subui(36);
			Request_ChangeProofBoxPwd();	
		}
	}
	
		/**
		 * Uses the current room connection and flushes at once, with no Connection.getInstance
		 * call.
		 */
		private void Request_Alms() {
			GameMsgParser gmp = new GameMsgParser();
			GameMsgParser gmp1 = new GameMsgParser();
			gmp.addCMD("REQUEST_ALMS");
			gmp.appendParam("version", logininfo.version);
			gmp1.appendParam("userId", gameinfo.myuserid);
			gmp1.appendParam("roomId", gameinfo.roomdata.rid);
			gmp.appendParam("params", gmp1.getobject());
			add_sendmsg(gmp.toString());
			sendmessage();
		}

		/**
		 * Reuses the profile-update command with type 3 for the bank password; its reply is told
		 * apart in analysis_msg by proofboxinfo.step_nflag 4. The request is only queued.
		 */
		private void Request_ChangeProofBoxPwd() {
    		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_UPDATE_OWNERINFO"));
    		GameMsgParser gmp = new GameMsgParser();
    		GameMsgParser gmp1 = new GameMsgParser();
    		gmp.appendParam("cmd", "REQUEST_UPDATE_OWNERINFO");
			gmp.appendParam("ssid", logininfo.ssid);
    		gmp1.appendParam("type", 3);
    		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
    		gmp1.appendParam("bankpwd", proofboxinfo.new_pwd);
    		gmp1.appendParam("old_bankpwd", proofboxinfo.old_pwd);
    		gmp.appendParam("params", gmp1.getobject());
    		add_sendmsg( gmp.toString());

		}
		
		/**
		 * opera is 1 when proofboxinfo is at step 2 and 0 otherwise; count is the amount entered
		 * in proofboxinfo.
		 */
		private void Request_OperateBank() {
    		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_ROOM_LIST"));
    		GameMsgParser gmp = new GameMsgParser();
    		gmp.appendParam("cmd", "REQUEST_BANK_CASH");
			gmp.appendParam("version", logininfo.version);
    		GameMsgParser gmp1 = new GameMsgParser();
    		 gmp.appendParam("ssid", logininfo.ssid);

    		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
    		gmp1.appendParam("password", proofboxinfo.password);
    		if(proofboxinfo.step_nflag == 2) {
    			gmp1.appendParam("opera", 1);
    		} else {
    			gmp1.appendParam("opera", 0);
    		}
    		gmp1.appendParam("count", proofboxinfo.operate_cash);
    		gmp.appendParam("params", gmp1.getobject());
    		add_sendmsg( gmp.toString());

		}
		
		/**
		 * Sends only the user id and session; the reply goes to proofboxinfo.get_findpasswordinfo.
		 */
		private void Request_RecoverBankPwd() {
    		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_REGISTRY"));
    		GameMsgParser gmp = new GameMsgParser();
    		gmp.appendParam("cmd", "REQUEST_RECOVER_BANKPWD");
			gmp.appendParam("version", logininfo.version);
    		GameMsgParser gmp1 = new GameMsgParser();
    		 gmp.appendParam("ssid", logininfo.ssid);
    		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
    		gmp.appendParam("params", gmp1.getobject());
    		add_sendmsg( gmp.toString());
		}
		
		private void Request_RegBank() {		
    		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_ROOM_LIST"));
    		GameMsgParser gmp = new GameMsgParser();
    		gmp.appendParam("cmd", "REQUEST_APPLY_BANK");
			gmp.appendParam("version", logininfo.version);
    		GameMsgParser gmp1 = new GameMsgParser();
    		 gmp.appendParam("ssid", logininfo.ssid);

    		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
    		gmp1.appendParam("password", proofboxinfo.password);
    		gmp1.appendParam("mail", proofboxinfo.mail);
    		gmp.appendParam("params", gmp1.getobject());
    		add_sendmsg( gmp.toString());
		}
				
		/**
		 * The current step is sent as "enter", and the password is added only at step 1.
		 */
		private void Request_EnterBank() {
    		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_ROOM_LIST"));
    		GameMsgParser gmp = new GameMsgParser();
			gmp.appendParam("cmd", "REQUEST_ENTER_BANK");
			gmp.appendParam("version", logininfo.version);
    		GameMsgParser gmp1 = new GameMsgParser();
    		 gmp.appendParam("ssid", logininfo.ssid);

    		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
    		gmp1.appendParam("enter", proofboxinfo.step_nflag);
    		if(proofboxinfo.step_nflag == 1 ) {
    			gmp1.appendParam("password", proofboxinfo.password);
    		}
    		gmp.appendParam("params", gmp1.getobject());
    		add_sendmsg( gmp.toString());
		}
		
	/**
	 * Checks the total price against cash before anything is sent. For example, a price of 200 and
	 * a count of 3 gives 600; with cash 500 only the top-up toast appears and nothing is queued.
	 */
	private void Request_BuyProp() {
		if((propsinfo.propstore_list.elementAt(propsinfo.select_index).single_price*propsinfo.buy_count)
				> menuinfo.playerinfo.cash) {
			Toast.makeText(activity.getApplicationContext(), "您的金币不足购买道具，请充值!", Toast.LENGTH_LONG).show();
		}else {
			activity.notify_subui(5);
			Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_BUY_ITEM"));
			GameMsgParser gmp = new GameMsgParser();
			gmp.addCMD("REQUEST_BUY_ITEM");
			gmp.appendParam("version", logininfo.version);
			try {
				JSONObject jo = new JSONObject();
				jo.put("seatId", 0);
				jo.put("userId", menuinfo.get_myinfo().userId);
				jo.put("roomId", 0);
				jo.put("recvUserId", menuinfo.get_myinfo().userId);//若是买自己的话recvuserid=userid
				// The selected store entry gives the item id; select_index must be a valid index
				// into propstore_list.
				jo.put("itemId", propsinfo.propstore_list.elementAt(propsinfo.select_index).id);
				jo.put("count", propsinfo.buy_count);
				gmp.appendParam("ssid", logininfo.ssid);
				gmp.appendParam("params", jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			add_sendmsg(gmp.toString());	
		}
	}
	
	/**
	 * The item is taken from propunused_list at select_index and used on the player's own account.
	 */
	private void Request_UseProp() {
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_USE_ITEM"));
		GameMsgParser gmp = new GameMsgParser();
		gmp.addCMD("REQUEST_USE_ITEM");
		gmp.appendParam("version", logininfo.version);
		try {
			JSONObject jo = new JSONObject();
			jo.put("seatId", 0);
			jo.put("userId", menuinfo.get_myinfo().userId);
			jo.put("roomId", 0);
			jo.put("itemId", propsinfo.propunused_list.elementAt(propsinfo.select_index).itemid);
			jo.put("id", propsinfo.propunused_list.elementAt(propsinfo.select_index).prop_id);
			jo.put("recvUserId", menuinfo.get_myinfo().userId);
			gmp.appendParam("ssid", logininfo.ssid);
			gmp.appendParam("params", jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		add_sendmsg(gmp.toString());
	}
	
	/**
	 * Lists the player's unused items of type "2"; the reply refreshes propsinfo.
	 */
	private void Request_ItemNoUsed() {
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_ITEM_LIST"));
		GameMsgParser gmp = new GameMsgParser();
		gmp.addCMD("REQUEST_ITEM_LIST");
		gmp.appendParam("version", logininfo.version);
		try {
			JSONObject jo = new JSONObject();
			jo.put("userId", menuinfo.get_myinfo().userId);
			jo.put("type", "2");
			gmp.appendParam("ssid", logininfo.ssid);
			gmp.appendParam("params", jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		add_sendmsg(gmp.toString());
	}
	private void  Request_ItemUsed() {
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_INUSE_LIST"));
		GameMsgParser gmp = new GameMsgParser();
		gmp.addCMD("REQUEST_INUSE_LIST");
		gmp.appendParam("version", logininfo.version);
		try {
			JSONObject jo = new JSONObject();
			jo.put("userId", menuinfo.get_myinfo().userId);
			gmp.appendParam("ssid", logininfo.ssid);
			gmp.appendParam("params", jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		add_sendmsg(gmp.toString());
	}
	
	/**
	 * Uploads the profile photo on a new thread over HTTP. A failed open posts a CONNECT_STATE
	 * false message through Operate_errorconnect. Otherwise the encoded photo data is URL-encoded,
	 * sent as type 0, and the reply is posted to msghandler so analysis_msg handles it on the
	 * handler's thread. Exceptions are only logged.
	 */
	private void Change_Thumbnail(final boolean flag){
	Runnable runnable = new Runnable() {
		public void run() {
			HttpConn conn = new HttpConn();
			conn.setUrl("http://www.game-server.example/texasholdem/service/texasgame.php");
			boolean flag = conn.openConn();
			if(!flag) {
				Operate_errorconnect();
			} else {
				GameMsgParser gmp = new GameMsgParser();
				GameMsgParser gmp1 = new GameMsgParser();
				String ss = null;
				gmp.appendParam("cmd", "REQUEST_UPDATE_OWNERINFO");
				gmp.appendParam("ssid", logininfo.ssid);
				gmp1.appendParam("type", 0);
				gmp1.appendParam("userId", menuinfo.playerinfo.userId);
				if(flag) {
					try {
						ss =  new String(Encode.encode(infocenter.get_photo_data()));
						ss = URLEncoder.encode(ss);
						gmp1.appendParam("data", ss);
						gmp.appendParam("params", gmp1.getobject());
						String recmsg = conn.setMessageToServer("msg="+gmp.toString());										
						Message msg = new Message();
						msg.obj = recmsg;
						msghandler.sendMessage(msg);
					} catch (Exception e) {
						Log.d("UPD", e.toString());
					}
				}
			}
		}
	};
	new Thread(runnable).start();
	}

	/**
	 * Type 0 (photo) goes through the HTTP upload thread; the other types are queued on a
	 * connection. Type 1 sends the password pair with the current name and sex, type 2 sends the
	 * new basic info, and any other type sends only the type and user id.
	 */
	private void Request_UpdateInfo() {
	if(infocenter.tag_index == 0) {
		Change_Thumbnail(true);
	} else {
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.appendParam("cmd", "REQUEST_UPDATE_OWNERINFO");
		gmp.appendParam("ssid", logininfo.ssid);
		gmp1.appendParam("type", infocenter.tag_index);
		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_UPDATE_OWNERINFO"));
		gmp.appendParam("version", logininfo.version);
		switch(infocenter.tag_index) {
		case 1:
			gmp1.appendParam("sex", menuinfo.playerinfo.sex);
			gmp1.appendParam("name", menuinfo.playerinfo.name);
			gmp1.appendParam("password", infocenter.new_pwd);
			gmp1.appendParam("old_password", infocenter.old_pwd);
		break;
		case 2:
			gmp1.appendParam("name", infocenter.new_name);
			gmp1.appendParam("sex", infocenter.new_sex);
			gmp1.appendParam("birthday", infocenter.new_birthday);
			gmp1.appendParam("location", infocenter.new_location);
		break;
		}
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		}
	}

	/**
	 * True while a profile fetch thread is running, so a second start during that time does
	 * nothing; set_requestdata("REQUEST_ENTER_ROOM") resets it.
	 */
	boolean connect_playerprofile_flag = false;

	public boolean get_connplayerprofile_flag() {
		return connect_playerprofile_flag;
	}

	/**
	 * Fetches one player's profile over its own single-use socket to the room-list server,
	 * separate from conn. The reply is posted to msghandler and the socket is closed. The busy
	 * flag is cleared when the open fails and again after the try block, including after a caught
	 * exception.
	 */
	Runnable get_player_profile = new Runnable(){
		public void run() {
			if(!connect_playerprofile_flag) {
				connect_playerprofile_flag = true;
				GameMsgParser gmp = new GameMsgParser();
				gmp.addCMD("REQUEST_PLAYER_PROFILE");
				gmp.appendParam("version", logininfo.version);
				gmp.appendParam("ssid", logininfo.ssid);
				try {
				JSONObject jo = new JSONObject();
				jo.put("userId", gameinfo.myuserid);
				jo.put("recvUserId", gameinfo.selected_userid);
				gmp.appendParam("params", jo);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String recmsg = "";
				try {
					SocketConnection sc = new SocketConnection();
					sc.setConnType(Connection.CONNTYPE_SOCKET);
					sc.setDstName(ConnConst.ROOMLIST_IP);
					sc.setDstPort(ConnConst.ROOMLIST_TCP_PORT);
					sc.single = true;
					boolean flag = sc.openConn();
					if(!flag) {
						Operate_errorconnect();	
						connect_playerprofile_flag = false;
						return;
					} else {
						recmsg = sc.setMessageToServer(gmp.toString() + "\r\n");
						Message msg = new Message();
						msg.obj = recmsg; 
						msghandler.sendMessage(msg);
						sc.closeConn();
					}
				} catch (Exception e) {
					Log.d("UPD", e.toString());
				}
				connect_playerprofile_flag = false;
			}
		}
	};
	
	/**
	 * Runs the profile fetch off the calling thread.
	 */
	private void Request_PlayerProfile() {
		
		new Thread(get_player_profile).start();

	}

	/**
	 * The price comes from ge.getTruePrice with the room blind. It is multiplied by 1, or by the
	 * seat count when send_nflag is 2, and compared with coins when giftCurrey is 1, otherwise
	 * with table chips. For example, a price of 50 for 4 seats is 200; with 150 chips the chip
	 * error is shown and nothing is sent.
	 */
	private void Request_SendGift() {
		
		GiftData.GiftEntity ge = gd.get_select_gift();
		double truePrice = ge.getTruePrice(gameinfo.roomdata.blind);
		int select_count = 0;
		if(gd.send_nflag != 2) {
			select_count = 1;
		} else {
			select_count = gameinfo.get_seatcount();
		}
		
		double totalMoney = truePrice * select_count;	
		int myMoney = gameinfo.get_mychips();
		if(ge.giftCurrey == 1) {
			myMoney  = gameinfo.get_playerinfo(gameinfo.myuserid).coins;
		}
		if(totalMoney > myMoney) {
			XDialog.show_error_dialog(ge.giftCurrey==1? "ERROR_GIFT_COIN" :"ERROR_GIFT_CHIP");
		}else {
		JSONArray ja_recvList = new JSONArray();
		// The receiver list holds [userId, seatId] pairs: case 1 is this player in their own seat,
		// case 2 every occupied seat, and case 0 the selected player, whose selection is cleared
		// after use.
		switch(gd.send_nflag) {
		case 1:
			JSONArray ja3 = new JSONArray();
			try {
				ja3.put(0, gameinfo.myuserid);
				ja3.put(1, gameinfo.request_seatid);
				ja_recvList.put(0, ja3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		break;
		case 2:
			int index = 0;
			// Seats are numbered 1 to 9; seat entries with id 0 are empty and skipped, and index
			// keeps the receiver list without gaps.
			for(int i = 1 ; i <= 9 ; i++) {
				SeatInfo seatinfo = gameinfo.get_seatinfo(i);
				if(seatinfo.id != 0) {
					JSONArray ja2 = new JSONArray();
					try {
						ja2.put(0, seatinfo.id);
						ja2.put(1, i);
						ja_recvList.put(index, ja2);
						index ++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		break;
		case 0:
			 JSONArray ja = new JSONArray(); 
			 // A selected seat of 0 means the chosen player has left, so the gift is abandoned
			 // before anything is sent.
			 if(gameinfo.selected_seatid == 0) {
				 Toast.makeText(activity.getApplicationContext(), "您选择的玩家已经离开座位，请重新选择！", Toast.LENGTH_LONG).show();
				 return;
			 }
				try {
					ja.put(0, gameinfo.selected_userid);
					ja.put(1, gameinfo.selected_seatid);
					ja_recvList.put(0, ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			gameinfo.selected_seatid = 0;
			gameinfo.selected_userid = 0;
		break;
		}
		GameMsgParser gmp = new GameMsgParser();
		gmp.addCMD("REQUEST_SEND_GIFT");
		try {
			JSONObject jo = new JSONObject();
			jo.put("seatId", gameinfo.request_seatid);
			jo.put("userId", gameinfo.myuserid);
			jo.put("roomId", gameinfo.roomdata.rid);
			jo.put("giftId", ge.giftId);
			jo.put("price", truePrice); 
			jo.put("classId", 1);
			jo.put("recvList", ja_recvList);
			gmp.appendParam("params", jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		add_sendmsg(gmp.toString());
		sendmessage();
		}
	}
	
	/**
	 * Clears downfriendphoto_flag and queues the list request on the room-list connection.
	 */
	private void Request_FriendList() {
		
		friendinfo.downfriendphoto_flag = false;
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_ROOM_LIST"));
		GameMsgParser gmp = new GameMsgParser();
		gmp.appendParam("cmd", "REQUEST_FRIENDS_LIST");
		gmp.appendParam("version", logininfo.version);
		gmp.appendParam("ssid", logininfo.ssid);
		GameMsgParser gmp1 = new GameMsgParser();
		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		
	}
	
	private void Request_DeleteFriend() {
		
		friendinfo.downfriendphoto_flag = false;
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_ROOM_LIST"));
		GameMsgParser gmp = new GameMsgParser();
		gmp.appendParam("cmd", "REQUEST_DELETE_FRIEND");
		gmp.appendParam("version", logininfo.version);
		gmp.appendParam("ssid", logininfo.ssid);
		GameMsgParser gmp1 = new GameMsgParser();
		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
		gmp1.appendParam("recvUserId", friendinfo.delete_playerinfo.userId);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		
	}
	
	/**
	 * A rank-list load is a friend-list request followed by friendinfo.get_xml, which reports back
	 * through msghandler.
	 */
	private void Request_RankList() {
		Request_FriendList();
		friendinfo.get_xml(msghandler);
	}
	
	/**
	 * Loading is left to faceinfo, which reports back through msghandler.
	 */
	private void Request_FaceInfo(){
		faceinfo.get_facelist(msghandler, logininfo.version);
	}
	 
	/**
	 * Runs a blocking POST on the calling thread with a 45 s connect and 30 s read timeout. On the
	 * CMWAP access point the host is replaced by a fixed proxy address and the real host goes in
	 * the X-Online-Host header. Only a 200 response is read, one line, and posted to msghandler.
	 * Any exception posts the connection-error message.
	 */
	private void Request_ShopListOfGift() {
		GameMsgParser gmp = new GameMsgParser();
		gmp.addCMD("REQUEST_SHOP_LIST");
		gmp.appendParam("version", logininfo.version);
		try {
			String loc = "cn";
			JSONObject jo = new JSONObject();
			jo.put("typeid", 1);
			jo.put("classid", 1);
			jo.put("language", loc);
			gmp.appendParam("params", jo);
			String url = "http://www.game-server.example/texasholdem/service/texasgame.php";
			URL FileUrl;
			if(DzpkActivity.apn!= null && DzpkActivity.apn.equals(ConnConst.APNNet.CMWAP)) {
				url = url.replaceAll("www.game-server.example", "10.0.0.172");
				FileUrl = new URL(url);
			}else {	
				FileUrl = new URL(url);
			}
			HttpURLConnection conn = (HttpURLConnection) FileUrl.openConnection();
			if(DzpkActivity.apn!= null && DzpkActivity.apn.equals(ConnConst.APNNet.CMWAP)) {
				conn.setRequestProperty("X-Online-Host", "www.game-server.example");
			}
			conn.setConnectTimeout(45000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("accept","*/*");
			conn.setRequestProperty("Connection","Keep-Alive");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The JSON is URL-encoded as UTF-8 so it survives the form-encoded body.
			String smsg = "msg=" + URLEncoder.encode(gmp.toString(),"UTF-8");
			OutputStream os = conn.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os);
			osw.write(smsg);
			osw.flush();
			
			if (conn.getResponseCode() == 200) {			
				InputStream is = conn.getInputStream();
				DataInputStream dis = new DataInputStream(is);
				String recmsg = dis.readLine();
				dis.close();
				Message msg = new Message();
				msg.obj = recmsg;
				msghandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Operate_errorconnect();
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a CONNECT_STATE false message and posts it, so the error dialog is shown from
	 * analysis_msg on the handler's thread; worker threads can call this.
	 */
	public void Operate_errorconnect() {
		
		GameMsgParser gp = new GameMsgParser();
		gp.addCMD("CONNECT_STATE");
		gp.appendParam("state", false);
		Message msg = new Message();
		msg.obj = gp.toString();
		msghandler.sendMessage(msg);
	}
	
	/**
	 * Sends the stored user id, sns_id and password. The password is the registration one right
	 * after registering and null on other logins, as set by Operate_CurrentLogin.
	 */
	private void Request_Login() {
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_LOGIN"));
		gmp.addCMD("REQUEST_LOGIN");
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("userId", logininfo.current_logininfo.userid);
		gmp1.appendParam("sns_id", logininfo.current_logininfo.sns_id);
		gmp1.appendParam("password", logininfo.current_logininfo.password);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
	}
	
	/**
	 * oldsns_id is sent only when reginfo already has a non-zero user id.
	 */
	private void Request_Register() {
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_REGISTRY"));
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_REGISTRY");
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("userId", reginfo.userid);
		if(reginfo.userid != 0) {
		gmp1.appendParam("oldsns_id", reginfo.old_sns_id);
		}
		gmp1.appendParam("sns_id", reginfo.sns_id);
		gmp1.appendParam("site_id", logininfo.site_id);
		gmp1.appendParam("name", reginfo.name);
		gmp1.appendParam("sex", reginfo.sex);
		gmp1.appendParam("password", reginfo.password);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
	}
	
	private void Request_OwnerMail(){
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_ROOM_LIST"));
		GameMsgParser gmp = new GameMsgParser();
		gmp.appendParam("cmd", "REQUEST_OWNER_MAIL");
		gmp.appendParam("version", logininfo.version);
		gmp.appendParam("ssid", logininfo.ssid);
		GameMsgParser gmp1 = new GameMsgParser();
		gmp1.appendParam("userId", menuinfo.playerinfo.userId);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
	}
	
	/**
	 * The current class id goes out as "serverId" together with the current category id.
	 */
	private void Request_RoomList() {
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_ROOM_LIST"));
		int classid = areainfo.get_currentclassid();
		int cateid = areainfo.get_currentcatid();
		GameMsgParser gmp = new GameMsgParser();
		gmp.appendParam("cmd", "REQUEST_ROOM_LIST");
		gmp.appendParam("version", logininfo.version);
		gmp.appendParam("ssid", logininfo.ssid);
		GameMsgParser gmp1 = new GameMsgParser();
		gmp1.appendParam("serverId", classid);
		gmp1.appendParam("cateId", cateid);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
	}
	
	//快速开始
	private void Request_QuickStart() {
		Connection.getInstance(this, ConnConst.get_connect_param("REQUEST_RANDOM_SEAT"));
		GameMsgParser gmp = new GameMsgParser();
		gmp.appendParam("cmd", "REQUEST_RANDOM_SEAT");
		gmp.appendParam("version", logininfo.version);
		gmp.appendParam("ssid", logininfo.ssid);
		GameMsgParser gmp1 = new GameMsgParser();
		gmp1.appendParam("userId", logininfo.current_logininfo.userid);
		gmp1.appendParam("propertyId", areainfo.get_recomendPid(menuinfo.get_myinfo().cash));
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
	}
	
	/**
	 * Card sizes are set up before the game view appears, and the connection target is the server
	 * address chosen in areainfo. The room id comes from the followed friend or the selected room;
	 * the password is an empty string in both cases.
	 */
	private void Request_EnterRoom() {
		CardView.Init_CardSize(activity);
		Connection.getInstance(this, areainfo.get_serverIp());
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_ENTER_ROOM");
		gmp.appendParam("version", logininfo.version);
		gmp.appendParam("ssid", logininfo.ssid);
		if(friendinfo.track_friend) {
			gmp1.appendParam("roomId", friendinfo.track_playerinfo.roomid); //用于跟踪玩家
		} else {
			gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		}
		if(friendinfo.track_friend) {//如果是跟踪玩家，默认密码为空
			gmp1.appendParam("password", "");
		} else {
			gmp1.appendParam("password", "");
		}
		gmp1.appendParam("userId", logininfo.current_logininfo.userid);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
	}
	
	/**
	 * After flushing, an empty message is posted to gameinfo.keep_live_handler with a 30000 ms
	 * delay.
	 */
	private void Request_keepalive() {
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_KEEP_ALIVE");
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp1.appendParam("userId", logininfo.current_logininfo.userid);
		gmp1.appendParam("seatId", gameinfo.request_seatid);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		sendmessage();
		gameinfo.keep_live_handler.sendEmptyMessageDelayed(0, 30000);
	}
	
	/**
	 * The wait animation refresh is triggered before the request is flushed.
	 */
	private void Request_TableInfo() {
		//设置等待进入动画
		activity.notify_subui(84);
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_TABLE_ALL_INFO");
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp1.appendParam("userId", logininfo.current_logininfo.userid);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		sendmessage();
	}
	
	private void Request_SitDown() {
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_SIT_DOWN");
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp1.appendParam("userId", logininfo.current_logininfo.userid);
		gmp1.appendParam("seatId", gameinfo.request_seatid);
		gmp1.appendParam("buyin", gameinfo.current_buyin);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		sendmessage();
	}
	
	private void Request_StandUp() {
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_STAND_UP");
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp1.appendParam("userId", logininfo.current_logininfo.userid);
		gmp1.appendParam("seatId", gameinfo.request_seatid);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		sendmessage();
	}
	
	/**
	 * Stops the voice playback and the countdown, and then maps current_operate_nfag to the
	 * operation sent. 1 sends 2, and 2 sends 1, both with 0 chips; 5 sends all chips as 5. Raise
	 * (4) and call (3) become 5 when the amount equals the player's chips, so with 300 chips a
	 * call of 300 is sent as operation 5. Any other value sends neither field.
	 */
	private void Request_ChipIn() {
		try {
			activity.stopmedia();
			activity.stop_timereduce();
			GameMsgParser gmp = new GameMsgParser();
			GameMsgParser gmp1 = new GameMsgParser();
			gmp.addCMD("REQUEST_CHIPIN"); 
			gmp.appendParam("version", logininfo.version);
			int mychips;
			int call;
			int addbet;
			gmp1.appendParam("seatId", gameinfo.request_seatid);
			gmp1.appendParam("userId", logininfo.current_logininfo.userid);
			gmp1.appendParam("roomId", gameinfo.roomdata.rid);
			// A manual action, one without timeout_flag set, resets nooperate_count; a
			// timeout-driven call keeps it.
			if(!gameinfo.timeout_flag) {
				gameinfo.nooperate_count = 0; //手动操作后不操作已经出现的次数清空
			}
			switch(gameinfo.current_operate_nfag) {
				case 1: 
					gmp1.appendParam("operation", 2);
					gmp1.appendParam("chipin", 0);
					break;
				case 2:
					gmp1.appendParam("operation", 1);
					gmp1.appendParam("chipin", 0);
					break;
				case 5:
					gmp1.appendParam("chipin", gameinfo.get_mychips());
					gmp1.appendParam("operation", 5);
					break;
				case 4:
					addbet = gameinfo.current_addbet;
					mychips = gameinfo.get_mychips();
					gmp1.appendParam("chipin", addbet);
					if(mychips == addbet) {
						gmp1.appendParam("operation", 5);
					} else {
						gmp1.appendParam("operation", 4);
					}
					break;
				case 3:
					mychips = gameinfo.get_mychips();
					call = gameinfo.cpp.call;
					//call!= mychips是指call<mychips
					gmp1.appendParam("chipin", call);
					if(mychips == call) {
						gmp1.appendParam("operation", 5);
					} else {
						gmp1.appendParam("operation", 3);
					}
					break;
			}
			gmp.appendParam("params", gmp1.getobject());
			add_sendmsg(gmp.toString());
			sendmessage();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All chat fields come from chatinfo.chat, which the chat view fills before this is called.
	 */
	private void Request_Chat() {
		
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_USER_CHAT"); 
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("seatId", gameinfo.request_seatid);
		gmp1.appendParam("userId", gameinfo.myuserid);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp1.appendParam("recvId", chatinfo.chat.recid);
		gmp1.appendParam("recvSeatId", chatinfo.chat.recseatid);
		gmp1.appendParam("msg", chatinfo.chat.msg);
		gmp1.appendParam("type", chatinfo.chat.type);
		gmp1.appendParam("index", chatinfo.chat.cl_index);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		sendmessage();
	}
	
	/**
	 * Requires this player to be seated and a player to be selected, and allows one chip gift per
	 * target seat per game through have_sendchip, indexed seat minus 1 (seat 1 is index 0). After
	 * sending, the seat is marked and the selection cleared.
	 */
	private void Request_SendChip() {	
		
		if(gameinfo.request_seatid == 0) {
			Toast.makeText(activity.getApplicationContext(), "请先选择座位！", Toast.LENGTH_LONG).show();
		} else {
			if(gameinfo.selected_seatid == 0) {
				Toast.makeText(activity.getApplicationContext(), "您选择的玩家已经离开座位，请重新选择！", Toast.LENGTH_LONG).show();
			} else {
				if(gameinfo.have_sendchip[gameinfo.selected_seatid -1]) {
					Toast.makeText(activity.getApplicationContext(), "本局您已给TA送过筹码了，请等到下一局再送！", Toast.LENGTH_LONG).show();
				} else {
					GameMsgParser gmp = new GameMsgParser();
					GameMsgParser gmp1 = new GameMsgParser();
					gmp.addCMD("REQUEST_SEND_CHIPS");
					gmp.appendParam("version", logininfo.version);
					gmp1.appendParam("seatId", gameinfo.request_seatid);
					gmp1.appendParam("userId", gameinfo.myuserid);
					gmp1.appendParam("roomId", gameinfo.roomdata.rid);
					gmp1.appendParam("recvId", gameinfo.selected_userid);
					gmp1.appendParam("recvSeatId", gameinfo.selected_seatid);
					gmp1.appendParam("chips", gameinfo.get_presentchip());
					gmp.appendParam("params", gmp1.getobject());
					add_sendmsg(gmp.toString());
					sendmessage();
					gameinfo.have_sendchip[gameinfo.selected_seatid -1] = true;
					gameinfo.selected_seatid = 0;
					gameinfo.selected_userid = 0;
				}
			}
		} 
	}
	
	/**
	 * Uses the current seat, user and room ids and flushes at once.
	 */
	private void Request_LeaveRoom() {	
		
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_LEAVE_ROOM");
		gmp1.appendParam("seatId", gameinfo.request_seatid);
		gmp1.appendParam("userId", gameinfo.myuserid);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		sendmessage();
	}
	
	/**
	 * Refused when the selected user is already a friend, which is checked null-safely, or when
	 * the selected seat is 0; after sending, the selection is cleared.
	 */
	private void Request_AskFriend() {
		
		if(isfriend(gameinfo.selected_userid)) {
			Toast.makeText(activity.getApplicationContext(), "你们已经是好友了！", Toast.LENGTH_LONG).show();
		} else if(gameinfo.selected_seatid == 0) {
			Toast.makeText(activity.getApplicationContext(), "您选择的玩家已经离开座位，请重新选择！", Toast.LENGTH_LONG).show();
		}
		else {
			GameMsgParser gmp = new GameMsgParser();
			GameMsgParser gmp1 = new GameMsgParser();
			gmp.addCMD("REQUEST_ASK_FRIENDS");
			gmp.appendParam("version", logininfo.version);
			gmp1.appendParam("userId", gameinfo.myuserid);
			gmp1.appendParam("seatId", gameinfo.request_seatid);
			gmp1.appendParam("roomId", gameinfo.roomdata.rid);
			gmp1.appendParam("recvUserId", gameinfo.selected_userid);
			gmp1.appendParam("recvSeatId", gameinfo.selected_seatid);
			gmp.appendParam("params", gmp1.getobject());
			add_sendmsg(gmp.toString());
			sendmessage();
			gameinfo.selected_seatid = 0;
			gameinfo.selected_userid = 0;
		}
	}
	
	/**
	 * Answers the request at current_askf_index. The answering side's seat and user come from the
	 * request's recv fields, and the original sender becomes the receiver. The entry is removed
	 * before the answer is flushed.
	 */
	private void Request_AnswerFriend() {
		
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_ANSWER_FRIENDS");
		gmp.appendParam("version", logininfo.version);
		GameInfo.Ask_AnsFriend aaf = gameinfo.af_v.elementAt(gameinfo.current_askf_index);
		gmp1.appendParam("seatId", aaf.recvSeatId);
		gmp1.appendParam("userId", aaf.recvUserId);
		gmp1.appendParam("recvUserId", aaf.fromUserId);
		gmp1.appendParam("recvSeatId", aaf.seatId);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp1.appendParam("itemId", aaf.itemId);
		gmp1.appendParam("accept", aaf.accept);
		gmp.appendParam("params", gmp1.getobject());
		gameinfo.remove_askf();
		add_sendmsg(gmp.toString());
		sendmessage();
	}
	
	/**
	 * Players with vip 0 need a seat bet count of at least half the blind; for example, with blind
	 * 100 a bet count of 40 is refused. That half blind is sent as the price, and the emoticon id
	 * is bq_index plus 1.
	 */
	private void Request_SendFace() {
		if(gameinfo.get_playerinfo(gameinfo.myuserid).vip == 0 &&
				gameinfo.get_seatinfo(gameinfo.request_seatid).betcount < gameinfo.roomdata.blind/2) {
			Toast.makeText(activity.getApplicationContext(),"对不起，你携带的筹码不足发表情", Toast.LENGTH_LONG).show();
		} else {
			GameMsgParser gmp = new GameMsgParser();
			GameMsgParser gmp1 = new GameMsgParser();
			gmp.addCMD("REQUEST_SHOW_EMOTICON");
			gmp.appendParam("version", logininfo.version);
			gmp1.appendParam("userId", gameinfo.myuserid);
			gmp1.appendParam("seatId", gameinfo.request_seatid);
			gmp1.appendParam("roomId", gameinfo.roomdata.rid);
			gmp1.appendParam("classId", faceinfo.class_index);
			gmp1.appendParam("emoticonId", faceinfo.bq_index+1);
			gmp1.appendParam("price", gameinfo.roomdata.blind/2);
			gmp.appendParam("params", gmp1.getobject());
			add_sendmsg(gmp.toString());
			sendmessage();
		}
	}
	
	/**
	 * Reports the timeout of the seat now due to act, gameinfo.cpp.seatId, together with this
	 * player's own seat.
	 */
	private void Report_ChipinTimeOut() {
		
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_CHIPIN_TIMEOUT");
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp1.appendParam("userId", gameinfo.myuserid);
		gmp1.appendParam("seatId", gameinfo.request_seatid);
		gmp1.appendParam("curSeatId", gameinfo.cpp.seatId);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		sendmessage();
	}
	
	private void Request_NextGame() {
		GameMsgParser gmp = new GameMsgParser();
		GameMsgParser gmp1 = new GameMsgParser();
		gmp.addCMD("REQUEST_NEXT_GAMETIME");
		gmp.appendParam("version", logininfo.version);
		gmp1.appendParam("seatId", gameinfo.request_seatid);
		gmp1.appendParam("roomId", gameinfo.roomdata.rid);
		gmp1.appendParam("userId", gameinfo.myuserid);
		gmp.appendParam("params", gmp1.getobject());
		add_sendmsg(gmp.toString());
		sendmessage();
	}
	
	/**
	 * Runs on the calling thread through HttpConn with typeid 2. A failed open posts the
	 * connection-error message; otherwise the reply line is posted to msghandler.
	 */
	private void Request_ShopListOfProp() {
		
		GameMsgParser gmp = new GameMsgParser();
		gmp.addCMD("REQUEST_SHOP_LIST");
		gmp.appendParam("version", logininfo.version);
		try {
			String loc = "cn";
			JSONObject jo = new JSONObject();
			jo.put("typeid", 2);
			jo.put("classid", 0);
			jo.put("language", loc);
			gmp.appendParam("params", jo);    
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpConn conn = new HttpConn();
		conn.setUrl("http://www.game-server.example/texasholdem/service/texasgame.php");
		boolean flag = conn.openConn();
		if(!flag) {
			Operate_errorconnect();
		} else {
			try {
				String smsg = "msg="+URLEncoder.encode(gmp.toString(),"UTF-8");
				String recmsg = conn.setMessageToServer(smsg);
				Message msg = new Message();
				msg.obj = recmsg;
				msghandler.sendMessage(msg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * friendinfo must exist when this is called.
	 */
	public void destroy() {
		friendinfo.delete_ranklist(this);
	}
}
