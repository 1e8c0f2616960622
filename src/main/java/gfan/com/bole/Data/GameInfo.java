/*
 * Keeps the client-side state of one poker table and updates it from server JSON messages. The
 * state is a player map keyed by user id as a string, a nine-slot seat array, betting and pot
 * values, card bitmaps and friend-request queues. Init must run first. get_table_all_info then
 * loads players before seats and replays messages that were queued while the snapshot was pending.
 * Later game-start, bet, round-end and game-over messages rewrite seat and player fields. UI
 * changes are signalled through activity.notify_subui, server requests go through
 * activity.set_requestdata, and several Handlers drive timed work such as keep-alive, slider
 * repeat, award steps and the next-game request.
 */
package gfan.com.bole.Data;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import gfan.com.bole.Data.Data_Entity.PlayerInfo;
import gfan.com.bole.Data.Data_Entity.SeatInfo;
import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.R;
import gfan.com.bole.entity.CardView;
import gfan.com.bole.entity.XSoundPool;
import gfan.com.bole.util.XDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * roomdata must be non-null before set_request_seatid, check_randomseat, set_gamestart_data or
 * get_buyin_data run, because they read its chip and blind limits without a null check.
 */
public class GameInfo extends MyData {
	
	public int myuserid;
	public AreaInfo.roomlistitem_data roomdata;
	
	/**
	 * Leaves roomdata null; set_roomdata_userid supplies it later.
	 */
	public GameInfo(int userId){
		myuserid = userId;
	}
	public GameInfo(AreaInfo.roomlistitem_data rdata, int userId) {
		roomdata = rdata;
		myuserid = userId;
	}
	/**
	 * A null argument keeps the previous roomdata. The user id is not changed here.
	 */
	public void set_roomdata_userid(AreaInfo.roomlistitem_data rdata){
		if(rdata != null)
			roomdata = rdata;
	}
	
	/**
	 * Chips to carry to the seat. set_buybet_percent interpolates it within minbuyin..maxbuyin,
	 * and check_randomseat sets it directly.
	 */
	public int current_buyin;
	
	/**
	 * Incoming friend requests whose receiver seat is this user's seat; filled by get_AskFriend.
	 */
	public Vector<Ask_AnsFriend> af_v;
	/**
	 * Friend answers whose receiver seat is this user's seat; filled by get_AnswerFriend.
	 */
	public Vector<Ask_AnsFriend> answerf_v;
	/**
	 * The latest request or answer received, whether queued or not; its fromUserId is the key used
	 * by the remove_current_* methods.
	 */
	public Ask_AnsFriend current_aaf;
	
	/**
	 * Seat id (1..9) the user asked to sit in; 0 means none.
	 */
	int request_seatid;
	/**
	 * 1-based seat of this user, 0 when standing. set_addbet and request_nextgame_handler index
	 * the seat with it, so it must be set before they run.
	 */
	public int myseatid;
	public boolean sitdown_flag;					// 位置
	public boolean gamestart_flag;					// 游戏
	public boolean newround_flag;
	int present_chip;

	/**
	 * Player map keyed by the decimal string of the user id, e.g. user 42 is stored under "42".
	 */
	Hashtable<String , PlayerInfo> playerinfo_ht;
	/**
	 * Seat id n lives at index n-1. Entries stay null until a message mentions that seat.
	 */
	SeatInfo[] seat_arr;
	/**
	 * Strings that arrived after receive_tableinfo was set and before the snapshot finished;
	 * operate_waitprocess replays them in arrival order.
	 */
	Vector<String> wait_process_msg;
	public int animation_nflag;
	/**
	 * One flag per seat, cleared by Reset_HaveSend in Init and at each game start.
	 */
	boolean have_sendchip[];
	public int max_sendchip;
	
	/**
	 * Whose turn it is, with that seat's call, raise and max limits from the pre-bet message.
	 */
	public current_pre_playerstate cpp;
	public int current_bet_seatid;
	public int current_dealerSeat;
	public int current_operate_nfag;
	public int current_sitstand_seatid;			// 有人 sitdown或standup
	public int refresh_seatid;
	
	public int selected_seatid;
	public int selected_userid;
	
	public int current_potcount;
	/**
	 * Community cards from the game-over message.
	 */
	public JSONArray ja_pcc;
	
	/**
	 * Set by leave_handler. Once true, keep-alive, queued-message replay, award steps and the
	 * next-game request all stop.
	 */
	public boolean leaveroom_flag;
	
	/**
	 * Index into af_v found by set_accept and used by remove_askf. It equals af_v.size() when no
	 * entry matched.
	 */
	public int current_askf_index;
	public int current_addbet;
	public int maxaddbet;
	public int minaddbet;
	/**
	 * Direction of the repeating raise slider: -1 steps down, 1 steps up, 0 stops it.
	 */
	public int addbet_nflag;
	public int addbet_percent;
	public int maxbuyin;
	public int minbuyin;
	
	/**
	 * From the "playing" field. When it is 1, gameover_handler merges all award rows into one.
	 */
	public int gameover_playercount;
	public JSONArray awards;
	JSONArray Ja_exp;
	/**
	 * -1 selects the experience step in gameover_handler; 0 and above select one award row.
	 */
	public int awards_index;
	
	public JSONArray usercards;
	/**
	 * 0 after Init.
	 */
	public int just_sitstand_nflag;						// 1:我坐下
															// 2:我站起
	boolean need_sysdistribute;
	public boolean timeout_flag;
	public boolean show_askanswerf_flag = false;
	
	/**
	 * Resets table state before a new snapshot and reuses existing collections rather than
	 * reallocating them. While receive_tableinfo is false, add_waitingprocess drops messages and
	 * waiting_processing reports true.
	 */
	void Init(){
		just_sitstand_nflag = 0;
		get_table_all_info = false;
		if(playerinfo_ht == null)
			playerinfo_ht = new Hashtable<String, PlayerInfo>();
			
		playerinfo_ht.clear();
		
		if(seat_arr == null)
			seat_arr = new SeatInfo[9];
			
		// Seats are nulled, so get_seatinfo returns null for them until a seat message recreates
		// them.
		for(int i=0 ; i<seat_arr.length ; i++)
			seat_arr[i] = null; 
		
		if(wait_process_msg == null)
			wait_process_msg = new Vector<String>();
		
		wait_process_msg.removeAllElements();
		
		animation_nflag = 0;
		Reset_HaveSend();
		
		
		request_seatid = 0;
		myseatid = 0;
		
		sitdown_flag = false;
		gamestart_flag = false;
		newround_flag = false;
		
		receive_tableinfo = false;
		get_table_all_info = false;
		
		selected_seatid = 0;
		selected_userid = 0;
		
	}
	private void Reset_HaveSend(){
		if(have_sendchip == null)
			have_sendchip = new boolean[9];
		for(int i = 0 ; i < have_sendchip.length ;i++)
			have_sendchip[i] = false;

	}
	boolean receive_tableinfo = false;
	boolean get_table_all_info = false;
	String current_processmsg = null;
	/**
	 * Returns false only after get_table_all_info has finished and the replay queue is empty;
	 * before that it returns true.
	 */
	public boolean waiting_processing(){
		if(!receive_tableinfo)
			return true;
		if(!get_table_all_info)
			return true;
		else
			return wait_process_msg.size() == 0? false : true;
	}
	/**
	 * True only when the snapshot has started and s equals the string operate_waitprocess is
	 * posting at that moment; current_processmsg is null outside that loop.
	 */
	boolean is_samethe_currentmsg(String s){
		if(!receive_tableinfo)
			return false;
		if(current_processmsg == null)
			return false;
		else
			return s.equals(current_processmsg);
	}
	/**
	 * Until get_table_all_info sets receive_tableinfo, messages are discarded rather than queued.
	 * Null and empty strings are also dropped.
	 */
	void add_waitingprocess(String str){
		if(!receive_tableinfo)
			return;
		
		if((str==null)||str.equals("") )
			return;
		
		wait_process_msg.add(str);
	}
	/**
	 * Posts each queued string as Message.obj to msghandler, oldest first, and removes it after
	 * posting. sendMessage only enqueues, so handling happens later on the handler's thread. If
	 * leaveroom_flag is set, the rest of the queue is discarded.
	 */
	private void operate_waitprocess(Handler msghandler){
		while(wait_process_msg.size()>0){
			if(leaveroom_flag){
				wait_process_msg.removeAllElements();
				break;
			}
			Message msg = new Message();
			current_processmsg = wait_process_msg.elementAt(0);
			msg.obj = current_processmsg;
			msghandler.sendMessage(msg);
			wait_process_msg.remove(0);
		}
		current_processmsg = null;
	}
	/**
	 * Users are loaded before seats so increase_seatinfo can read each seated player's state,
	 * chips and photo URL. A JSON error skips the rest of the parse, but the method still notifies
	 * the UI, marks the snapshot complete, replays the queue, handles a pending random seat and
	 * posts one keep-alive.
	 */
	public void get_table_all_info(JSONObject jo , Handler msghandler){
		
		try {
			receive_tableinfo = true;
			JSONArray ja = jo.optJSONArray("users");
			if(ja!=null){
				for(int i = 0 ; i < ja.length() ; i++)
					increase_userinfo(ja.optJSONArray(i));
			}	
				
			ja = jo.optJSONArray("seats");
			
			if(ja!=null){
				for(int i =0; i<ja.length() ; i++)
					increase_seatinfo(ja.optJSONArray(i));
			}
			// increase_userinfo sets gamestart_flag when any user has state 4, so the in-hand
			// fields (turn seat, dealer, cards, pots) are read only for a hand already in
			// progress.
			if(gamestart_flag){
				if(cpp==null)
					cpp = new current_pre_playerstate();
				
				cpp.seatId = jo.getInt("currentSeat");
				current_dealerSeat = jo.getInt("dealerSeat");

				// optInt returns 0 for missing entries, so with only three cards the turn and
				// river steps below are skipped.
				JSONArray ja_card = jo.getJSONArray("commCards");
				if(ja_card.length()>0){
					set_flop_card(ja_card);
					activity.notify_subui(63);
				}
				
				if(ja_card.optInt(3)>0){
					set_turn_card(ja_card.optInt(3));
					activity.notify_subui(64);
				}
				if(ja_card.optInt(4)>0){
					set_river_card(ja_card.optInt(4));
					activity.notify_subui(65);
				}
				JSONArray jo_pot = jo.getJSONArray("pots");
				// The pot total is the sum of all pots, e.g. [300, 120] gives 420.
				current_potcount = 0;
				for(int i = 0 ; i < jo_pot.length() ; i++){
					current_potcount+= jo_pot.getInt(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		activity.notify_subui(61);

		
		get_table_all_info = true;
		
		// Asks for alms when this user holds under 20 cash and activity.alms is positive.
		if(get_playerinfo(myuserid).cash < 20 && activity.alms>0){
			activity.set_requestdata("REQUEST_ALMS");
		}
		
		operate_waitprocess(msghandler);
		
		check_randomseat();
		
		// Posts a single keep-alive; keep_live_handler does not repost itself.
		keep_live_handler.sendEmptyMessage(0);
	}
	/**
	 * Picks the lowest-numbered seat whose SeatInfo exists with id 0; seats that are still null
	 * are not considered. Buy-in is roomdata.minChips, or all cash if that is less: cash 150 with
	 * minChips 200 gives 150. If no seat qualifies, the seat-full tip is shown instead of a
	 * sit-down request.
	 */
	private void check_randomseat(){
		if(need_sysdistribute){
			need_sysdistribute = false;
			int seatid_count;
			boolean find_seatflag =false;
			for(int i = 0 ; i < seat_arr.length ; i++){
				seatid_count = i+1;
				SeatInfo sif = get_seatinfo(seatid_count);
				if((sif!=null)){
					if(sif.id == 0){
						request_seatid = i+1;
						PlayerInfo my_pi = playerinfo_ht.get("" +myuserid);
						if(my_pi.cash < roomdata.minChips)
							current_buyin = my_pi.cash;
						else
							current_buyin = roomdata.minChips;
						find_seatflag = true;
						break;
					}
				}
			}
			if(find_seatflag){
				activity.set_requestdata("REQUEST_SIT_DOWN");
			}else
				XDialog.show_tip_dialog(XDialog.SeatFull_Tip);
		}
	}
	/**
	 * Updates a known player in place or adds a new one from one users row. A player in state 4
	 * sets gamestart_flag, and this method never clears it.
	 */
	public void increase_userinfo(JSONArray ja){
		if(ja==null)
			return;
		try{
			int user_id = ja.getInt(0);
			PlayerInfo pi;
			if(playerinfo_ht.containsKey("" + user_id)){
				pi = playerinfo_ht.get("" + user_id);
				pi.init(ja);
			}
			else{
				pi = new PlayerInfo();
				pi.init(ja);
				playerinfo_ht.put("" + user_id, pi);
			}

			if(pi.state == 4){ // 游戏状态
				if(gamestart_flag == false){
					gamestart_flag = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns a new PlayerInfo built from the message, not the stored one. If the leaving user is
	 * this user, leave_handler runs later on its looper.
	 */
	public PlayerInfo reduce_userinfo(JSONArray jsonArray){
		
		PlayerInfo pi = new PlayerInfo();
		pi.init(jsonArray);
		if(playerinfo_ht.containsKey("" + pi.userId)){
			playerinfo_ht.remove("" + pi.userId);
		}
		
		if(pi.userId == myuserid){
				leave_handler.sendEmptyMessage(0);
		}
		return pi;
	}
	/**
	 * Row layout is [seatId, userId, chipin]; has_chipin starts equal to chipin. State and chips
	 * are copied only when the user is already in the map, which is why users are loaded first.
	 */
	public void increase_seatinfo(JSONArray ja){
		if(ja==null)
			return;
		
		try{
			int seat_id = ja.getInt(0);
			if(seat_arr[seat_id-1] == null)
				seat_arr[seat_id-1] = new SeatInfo();
			
			seat_arr[seat_id-1].seat_id = seat_id;
			seat_arr[seat_id-1].id = ja.getInt(1);
			seat_arr[seat_id-1].chipin = ja.getInt(2);
			seat_arr[seat_id-1].has_chipin = seat_arr[seat_id-1].chipin;
			seat_arr[seat_id-1].profile_refreshed_nflag = 0;
			if(playerinfo_ht.containsKey(""+seat_arr[seat_id-1].id)){
				seat_arr[seat_id-1].state = get_playerinfo(seat_arr[seat_id-1].id).state;
				seat_arr[seat_id-1].betcount = get_playerinfo(seat_arr[seat_id-1].id).chips;
			}
			// A row holding this user's id restores myseatid and sitdown_flag.
			if(seat_arr[seat_id-1].id == myuserid){
				refresh_seatid = seat_id;
				myseatid = seat_id;
				sitdown_flag = true;
			}
			// get_playerinfo must find the occupant here, because its photo field is read to start
			// the download.
			if(seat_arr[seat_id-1].id != 0){
				new DownPlayerPhoto().execute(""+seat_arr[seat_id-1].id,
						get_playerinfo(seat_arr[seat_id-1].id).photo);
			}
			
		}catch(JSONException je){
			je.printStackTrace();
		}
	}
	/**
	 * Stores the player row, fills the seat, and records current_sitstand_seatid for the UI. When
	 * the sitter is this user, it also sets myseatid, request_seatid and just_sitstand_nflag 1.
	 */
	public void increase_sitdown(JSONObject jo){
		try{
			JSONArray ja_player = jo.optJSONArray("player");
			int id = ja_player.getInt(0);
			PlayerInfo playerinfo;
			if(!playerinfo_ht.containsKey(""+id)){
				playerinfo = new PlayerInfo();
				playerinfo.init(ja_player);
				playerinfo_ht.put(""+id, playerinfo);
			}else{
				playerinfo  = playerinfo_ht.get(""+id);
				playerinfo.init(ja_player);
			}
			
			int seatid = jo.getInt("seatId");
			if(seat_arr[seatid-1]==null)
				seat_arr[seatid-1] = new SeatInfo();
			seat_arr[seatid-1].seat_id = jo.getInt("seatId");
			seat_arr[seatid-1].id = playerinfo.userId;
			seat_arr[seatid-1].betcount = playerinfo.chips;
			seat_arr[seatid-1].state = playerinfo.state;
			seat_arr[seatid-1].profile_refreshed_nflag = 0;
			
			// Someone who sits during a hand without state 4 gets seat state 3. gameover_handler
			// skips seats whose state is not 4, so they get no awards or exp.
			if(seat_arr[seatid-1].state != 4){
				if(gamestart_flag){
					seat_arr[seatid-1].state = 3;
				}
			}
			current_sitstand_seatid = seatid;
				
			if(playerinfo.userId == myuserid){
				request_seatid = seatid;
				myseatid = seatid;
				just_sitstand_nflag = 1;
				sitdown_flag = true;
			}
			if(playerinfo.userId != 0){
				new DownPlayerPhoto().execute(""+playerinfo.userId,
						playerinfo.photo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Empty or unknown seats return after only current_sitstand_seatid is set. The leaving user's
	 * PlayerInfo stays in the map with state 2, cash from the message and zero chips; old_id keeps
	 * the previous occupant.
	 */
	public void reduce_sitdown(JSONObject jo){
		try{
			int seatid = jo.getInt("seatId");
			current_sitstand_seatid = seatid;
			if(seat_arr[seatid-1] == null || seat_arr[seatid-1].id == 0)
				return;
			if(seat_arr[seatid-1].id == myuserid){
				sitdown_flag = false;
				request_seatid = 0;
				myseatid = 0;
				
				just_sitstand_nflag = 2;
			}
			PlayerInfo playerinfo = get_playerinfo(seat_arr[seatid-1].id);
			seat_arr[seatid-1].old_id = seat_arr[seatid-1].id;
			seat_arr[seatid-1].id = 0;
			playerinfo.state = 2;
			playerinfo.cash = jo.getInt("cash");
			playerinfo.chips = 0;
			seat_arr[seatid-1].chipin = 0;
			seat_arr[seatid-1].has_chipin = 0;
			seat_arr[seatid-1].id = 0;
			// sitdown_flag may have been cleared above, so the selection is reset only when
			// another player stands while this user stays seated.
			if(sitdown_flag)
				if(seat_arr[seatid-1].seat_id== selected_seatid){
					selected_seatid = 0;
					selected_userid = 0;
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Downloads a player photo in the background. It takes the user id as a string and the photo
	 * URL. The file "photo"+userid is reused when the stored URL matches and the file exists; a
	 * changed URL deletes the old file first. Success notifies the UI in onPostExecute.
	 */
	class DownPlayerPhoto extends AsyncTask<String ,Integer , Boolean>{

		@Override
		protected Boolean doInBackground(String... s) {
			boolean return_flag = false;
			int userid = Integer.parseInt(s[0]);
			String photo_url = s[1];
			String photo_filename = "photo" + userid;
			String photo_dburl = activity.getName_fromDatabase(photo_filename);

			boolean connect_flag = false;
			if(photo_dburl == null)
				connect_flag = true;
			else if(photo_dburl.equals(photo_url)){
				if(activity.fileIsExists(photo_filename)==false)
					connect_flag = true;
			}else{
				activity.delete_file(photo_filename);
				connect_flag = true;
			}
	
			if(connect_flag){
				// URLUtil.isNetworkUrl accepts http and https; any other URL returns false without
				// fetching.
				if(URLUtil.isNetworkUrl(photo_url)){
					InputStream is;
					try {
						URL imageUrl = new URL(photo_url);
						HttpURLConnection conn = (HttpURLConnection)imageUrl
								.openConnection();
						conn.connect();
						is = conn.getInputStream();
						
						activity.save_file(photo_filename, is);
	
						is.close();
						
						// The URL is stored only after the file is saved, so a failed fetch leaves
						// the stored URL unchanged and the photo is fetched again on the next
						// request.
						activity.saveName_toDatabase(photo_filename,photo_url);
						return_flag = true;
					} catch (IOException e) {
						return_flag = false;
						e.printStackTrace();
					}
			}
		}
		return return_flag;
		}

		protected void onProgressUpdate(Integer... values) {

		}

		protected void onPostExecute(Boolean result) {
			if(result)
				activity.notify_subui(85);
		}

		 protected void onCancelled() {
			super.onCancelled();
		}
		
	} 
	/**
	 * Sets this user's cash to the new total and shows the gain as new minus old, e.g. 20 to 1020
	 * shows 1000. Returns the "times" field, or -1 on any error.
	 */
	protected int get_alms(JSONObject jo){

		int times = -1;
		int my_money = 0;
		int cash = 0;
		try {
				cash = jo.getInt("cash");
				times = jo.getInt("times");
				
				PlayerInfo pi = get_playerinfo(myuserid);
				if(pi != null){
					my_money = pi.cash;
					pi.cash = cash;
					
					AlertDialog ad = new AlertDialog.Builder(activity)
						.setTitle("赠送救济金")
						.setMessage("您获得系统赠送的"+(cash - my_money)+"筹码，请加油哦！")
						.setPositiveButton("确定",null)
						.create();
					
						ad.show();
				};
				
			
			
			
		} catch (Exception e) {
			times = -1;
			Log.d("TypeName", e.toString());
		}
		return times;
	}
	/**
	 * Seat 0 cancels the request. Otherwise it acts only when standing and the user is known. It
	 * refuses with a tip when cash is below minChips, or when minChips is under 100 and cash is at
	 * least 10000. Else buy-in runs from minChips to min(cash, maxChips), e.g. 200..1500 for cash
	 * 1500 and maxChips 2000.
	 */
	public void set_request_seatid(int seatid){
		if(seatid == 0){
			request_seatid = 0;
			sitdown_flag = false;
		}
		else{
			if((sitdown_flag == false) && (playerinfo_ht != null)){
				PlayerInfo piUser = get_playerinfo(myuserid);
				if(piUser != null){
					if(piUser.cash < roomdata.minChips){
						XDialog.show_tip_dialog(XDialog.ChipLittle_Tip);
						return;
					}
					if((roomdata.minChips/100 == 0) && (piUser.cash >= 10000)){
						XDialog.show_tip_dialog(XDialog.ChipMuch_Tip);
						return;
					}
					minbuyin = roomdata.minChips;
					if(piUser.cash > roomdata.maxChips)
						maxbuyin = roomdata.maxChips;
					else
						maxbuyin = piUser.cash;
					
					request_seatid = seatid;
					activity.notify_subui(68);
				}
			}
		}
	}
	/**
	 * Returns cash, minChips and maxChips as strings, in that order; this user must be in the map.
	 */
	public String[] get_buyin_data(){
		
		PlayerInfo piUser = playerinfo_ht.get("" + myuserid);
		
		String [] buyin_info = {"" + piUser.cash , "" + roomdata.minChips , "" + roomdata.maxChips};
		
		return buyin_info;
	}
	/**
	 * Returns null when the map is missing or the user is absent.
	 */
	public PlayerInfo get_playerinfo(int userid){
		if(playerinfo_ht != null)
			if(playerinfo_ht.containsKey("" + userid))
				return playerinfo_ht.get("" + userid);
		return null;
	}
	gamestart_data current_gamestart_data;
	
	public Send_Chip current_sc;
	
	Bitmap[] cardinhand_bmp;
	
	/**
	 * Hand names from high card up to royal flush; get_cardtype indexes it with the hand type
	 * minus one.
	 */
	public static String[] cardtype = { "高牌",  "一对",  "两对",  "三条",  "顺子",  
		"同花",  "葫芦",  "四条",  "同花顺",  "皇家同花顺"   };
	
	public int nooperate_count;
	
	/**
	 * After a game start, any seat with zero chips is marked empty by setting its id to 0.
	 */
	private void operate_gameseatinfo(){
		for(int i = 0 ; i < seat_arr.length ; i++){
			if(seat_arr[i]==null)
				continue;
			if(seat_arr[i].betcount == 0)
				seat_arr[i].id = 0;
				
			
		}
	}
	/**
	 * Recycles the old board and resets the hand flags. Each seat row [seatId, chips] is marked in
	 * play (state 4) with zero bets. Small and big blind seats get operations 6 and 7 with bets
	 * blind/2 and blind, e.g. 50 and 100 for blind 100. The dealer gets 8 only when it is neither
	 * blind. Errors are ignored.
	 */
	public void set_gamestart_data(JSONObject jo){
		Reset_HaveSend();
		if(public_card!=null)
			free_public_card();
		unbet_operate_nflag = 0;
		gamestart_flag = true;
		newround_flag = false;
		get_cardinhand_flag = false;
		try {
			current_gamestart_data = new gamestart_data();
			
			current_gamestart_data.small = jo.getInt("small");
			current_gamestart_data.big = jo.getInt("big");
			current_gamestart_data.dealer = jo.getInt("dealer");
			current_dealerSeat = current_gamestart_data.dealer;
			JSONArray ja = jo.getJSONArray("seats");
			for(int i = 0 ; i < ja.length() ; i++){
				JSONArray ja1 = ja.getJSONArray(i);
				int seat_id = ja1.getInt(0);
				if(seat_arr[seat_id-1] == null)
					seat_arr[seat_id-1] = new SeatInfo();
				seat_arr[seat_id-1].betcount = ja1.getInt(1);
				seat_arr[seat_id-1].state = 4;
				seat_arr[seat_id-1].has_chipin = 0;
				seat_arr[seat_id-1].chipin = 0;
				seat_arr[seat_id-1].has_chipin = 0;
				seat_arr[seat_id-1].operation = 0;
				seat_arr[seat_id-1].profile_refreshed_nflag = 0;
				
				if(seat_arr[seat_id-1].seat_id == current_gamestart_data.small){
					seat_arr[seat_id-1].operation = 6;
					seat_arr[seat_id-1].chipin = roomdata.blind/2;
					seat_arr[seat_id-1].has_chipin = seat_arr[seat_id-1].chipin;
				}
				else if(seat_arr[seat_id-1].seat_id == current_gamestart_data.big){
					seat_arr[seat_id-1].operation = 7;
					seat_arr[seat_id-1].chipin = roomdata.blind;
					seat_arr[seat_id-1].has_chipin = seat_arr[seat_id-1].chipin;
				}
				else if(seat_arr[seat_id-1].seat_id == current_gamestart_data.dealer){
					seat_arr[seat_id-1].operation = 8;
				}
				if(playerinfo_ht.containsKey(""+seat_arr[seat_id-1].id)){
					PlayerInfo playerinfo = playerinfo_ht.get(""+seat_arr[seat_id-1].id);
					playerinfo.state = 4;
					playerinfo.chips = seat_arr[seat_id-1].betcount;
				}
			}
			operate_gameseatinfo();
		} catch (Exception e) {
		}
		
	}

	public gamestart_data get_cgsd(){
		return current_gamestart_data;
	}
	/**
	 * has_chipin becomes the increase over the previous chipin, e.g. 40 to 100 gives 60. Chips are
	 * written to both the seat and the player. An unknown seat is ignored.
	 */
	public void set_current_betplayerstate(JSONObject jo){
		try{
			int seatid = jo.getInt("seatId");
			if(seat_arr[seatid-1]==null)
				return;
			current_bet_seatid = seatid;
			int chipin = jo.getInt("chipin");
			seat_arr[seatid-1].has_chipin = chipin - seat_arr[seatid-1].chipin;
			seat_arr[seatid-1].chipin = chipin;
			seat_arr[seatid-1].operation = jo.getInt("operation");
			seat_arr[seatid-1].betcount = jo.getInt("chips");
			
			PlayerInfo playerinfo = playerinfo_ht.get("" + seat_arr[seatid-1].id);
			if(playerinfo!=null)
				playerinfo.chips = seat_arr[seatid-1].betcount;
		}catch(Exception e){}
	}
	/**
	 * Records the turn; when the turn is this user's seat, the raise range becomes raise..max.
	 */
	public void set_current_prebetplayerstate(JSONObject jo){
		try{
			if(cpp == null)
				cpp = new current_pre_playerstate();
			cpp.max = jo.getInt("max");
			cpp.seatId = jo.getInt("seatId");
			cpp.call = jo.getInt("call");
			cpp.raise = jo.getInt("raise");			
			
			if(myseatid == cpp.seatId){
				minaddbet = cpp.raise;
				maxaddbet = cpp.max;
			}
			
		}catch(Exception e){}
	}
	
	/**
	 * Clamps the raise range to this user's stack. A stack of 80 against a raise of 100 gives min
	 * = max = 80 with the slider at 100. Otherwise min is raise, max is min(stack, max), and the
	 * slider sits at 0. Needs cpp and myseatid set.
	 */
	public void set_addbet(){
		minaddbet = cpp.raise;
		maxaddbet = cpp.max;
		
		int mychip = seat_arr[myseatid-1].betcount;
		if(mychip < cpp.raise){
			minaddbet = mychip;
			maxaddbet = mychip;
			set_addbet_percent(100, false);			// 加注percent 100
		}
		else{
			minaddbet = cpp.raise;
			set_addbet_percent(0, false);
			if(mychip < cpp.max)
				maxaddbet = mychip;
			else
				maxaddbet = cpp.max;
		}
	}
	/**
	 * Returns 0 when standing or when the seat is unknown.
	 */
	public int get_mychips(){
		SeatInfo si = get_seatinfo(myseatid);
		return si==null? 0 : si.betcount; 
	}
	/**
	 * Takes a 1-based seat id; out-of-range ids return null instead of throwing.
	 */
	public SeatInfo get_seatinfo(int seatid){
		if((seatid >= 1) && (seatid <= seat_arr.length))
			return seat_arr[seatid-1];
		else
			return null;
	}
	/**
	 * Counts seats that exist and have a non-zero occupant id.
	 */
	public int get_seatcount(){
		int count = 0;
		for(int i = 1 ; i <= 9 ; i ++){
			if(get_seatinfo(i) != null && get_seatinfo(i).id != 0)
				count++;
		}
		return count;
	}
	/**
	 * Each message sends one keep-alive unless leaving. Handlers made without a Looper bind to the
	 * thread that constructs this object.
	 */
	Handler keep_live_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(leaveroom_flag == false){
				activity.set_requestdata("REQUEST_KEEP_ALIVE");
			}
		}
		
	};
	/**
	 * Posted by reduce_userinfo when this user leaves; it sets the flag, notifies the UI and asks
	 * to return to the area.
	 */
	public Handler leave_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			leaveroom_flag = true;
			activity.notify_subui(84);
			activity.set_requestdata("ENTER_AREA");
		}
		
	};
	
	public boolean get_cardinhand_flag = false;
	/**
	 * Each card int is split into its low byte and the bits above it for CardView.Get_CardBmp. The
	 * array is sized once from the first message and reused, and the flag is set only after both
	 * bitmaps are built.
	 */
	public void set_cardinhand_bmp(JSONArray ja){
		if(cardinhand_bmp == null)
			cardinhand_bmp = new Bitmap[ja.length()];
		try{
			int d = ja.getInt(0);
			cardinhand_bmp[0] = CardView.Get_CardBmp(d&0xff, d>>8);
			d = ja.getInt(1);
			cardinhand_bmp[1] = CardView.Get_CardBmp(d&0xff, d>>8);
			get_cardinhand_flag = true;
		}catch(Exception e){}
	}	
	/**
	 * Ends a betting round by storing the pot total and setting newround_flag. Seats whose state
	 * text is "弃牌" or "全下" keep their operation; every other seat, including one with empty state
	 * text, is reset to 0.
	 */
	public void set_cpc(JSONArray ja){
		newround_flag = true;
		current_potcount = 0;
		try {
			for(int i = 0 ; i < ja.length() ; i++){
				current_potcount += ja.getInt(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for(int i = 0 ; i < 9 ; i++){
			if(seat_arr[i] != null){
				String state= seat_arr[i].get_state();
				if(state==null|| state.equals("")){
					seat_arr[i].operation = 0;
					continue;
				}
				if(state.equals("弃牌") || state.equals("全下"))
					continue;
				else
					seat_arr[i].operation = 0;
			}
		}
		activity.notify_subui(72);
	}
	/**
	 * Zeroes chipin and has_chipin on every existing seat.
	 */
	public void reset_seatchip(){
		for(int i = 0 ; i < seat_arr.length ; i++){
			if(seat_arr[i]!=null){
				seat_arr[i].chipin = 0;
				seat_arr[i].has_chipin = 0;
			}
		}
	}
	public Bitmap[] get_cardinhand_bmp(){
		return cardinhand_bmp;
	}

	Bitmap[] public_card;
	/**
	 * Recycles every bitmap and drops the array; set_flop_card allocates a new one.
	 */
	void free_public_card(){
		for(int i=0 ; i<public_card.length ; i++){
			if(public_card[i]!=null)
				public_card[i].recycle();
		}
		public_card = null;
	}
	/**
	 * Allocates five slots when needed; an empty array leaves the board blank. Only the first
	 * three entries are read.
	 */
	public void set_flop_card(JSONArray ja){
		if(public_card==null)
			public_card = new Bitmap[5];
		try {
			if(ja.length()==0)
				return;
			int d = ja.getInt(0);
			public_card[0] = CardView.Get_CardBmp(d&0xff, d>>8);
			d = ja.getInt(1);
			public_card[1] = CardView.Get_CardBmp(d&0xff, d>>8);
			d = ja.getInt(2);
			public_card[2] = CardView.Get_CardBmp(d&0xff, d>>8);
		} catch (Exception e) {}
	}
	/**
	 * 0 means not dealt. public_card must already exist, which holds because both callers run
	 * set_flop_card first.
	 */
	public void set_turn_card(int turndata){
		if(turndata==0)
			return;
		public_card[3] = CardView.Get_CardBmp(turndata&0xff, turndata>>8);
	}	
	public void set_river_card(int riverdata){
		if(riverdata==0)
			return;
		public_card[4] = CardView.Get_CardBmp(riverdata&0xff, riverdata>>8);
	}
	public Bitmap[] get_public_card(){
		return public_card;
	}
	public int buybet_nflag;
	public int buybet_percent;
	/**
	 * A new direction is accepted only while stopped, and 0 is always accepted. A repeated press
	 * while moving therefore does not start a second timer loop.
	 */
	public void set_buybet_nflag(int nflag){
		if((buybet_nflag == 0) || (nflag == 0)){
			buybet_nflag = nflag;
			if(nflag !=0 )
				buybet_handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Clamps to 0..100 and interpolates with integer division: min 200, max 1500 at 50 gives 200 +
	 * 1300*50/100 = 850.
	 */
	public void set_buybet_percent(int percent , boolean send_msg){
		if(percent < 0)
			percent = 0;
		if(percent >100)
			percent = 100;
		buybet_percent = percent;
		current_buyin = minbuyin + (maxbuyin -minbuyin)*percent/100;
		if(send_msg)
			activity.notify_subui(70);
	}
	/**
	 * While the flag is non-zero, steps 5 percent every 200 ms with a slide sound. At 0 or 100 it
	 * keeps rescheduling without changing anything, and it stops once the flag returns to 0.
	 */
	Handler buybet_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(buybet_nflag == 0)
				return;
			if(buybet_nflag == -1){
				if(buybet_percent > 0){
					activity.playmedia(XSoundPool.SLIDE, false);
					set_buybet_percent(buybet_percent-5 , true);
					}
			}else if(buybet_nflag == 1){
				if(buybet_percent < 100){
					activity.playmedia(XSoundPool.SLIDE, false);
					set_buybet_percent(buybet_percent+5 , true);
					}
			}
			buybet_handler.sendEmptyMessageDelayed(0, 200);
		}
		
	};
	/**
	 * Same acceptance rule as set_buybet_nflag, applied to the raise slider.
	 */
	public void set_addbet_nflag(int nflag){
		if((addbet_nflag == 0) || (nflag == 0)){
			addbet_nflag = nflag;
			if(nflag !=0 )
				addbet_handler.sendEmptyMessage(0);
		}
	}
	/**
	 * For example, min 100 and max 900 at 25 gives 100 + 800*25/100 = 300.
	 */
	public void set_addbet_percent(int percent , boolean send_msg){
		if(percent < 0)
			percent = 0;
		if(percent >100)
			percent = 100;
		addbet_percent = percent;
		current_addbet = minaddbet + (maxaddbet - minaddbet)*percent/100;
		if(send_msg)
			activity.notify_subui(71);
	}
	/**
	 * Mirrors buybet_handler for the raise slider, posting 71 instead of 70.
	 */
	Handler addbet_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(addbet_nflag == 0)
				return;
			if(addbet_nflag == -1){
				if(addbet_percent >0){
					activity.playmedia(XSoundPool.SLIDE, false);
					set_addbet_percent(addbet_percent-5 , true);
				}
			}else if(addbet_nflag == 1){
				if(addbet_percent < 100){
					activity.playmedia(XSoundPool.SLIDE, false);
					set_addbet_percent(addbet_percent+5 , true);;
				}
			}
			addbet_handler.sendEmptyMessageDelayed(0, 200);
		}
	};
	/**
	 * Stores the award rows, per-seat exp, board and shown hands. The next game is requested after
	 * 3 s per award row plus 5 s, e.g. 2 rows gives 11000 ms. The award step runs after 1 s even
	 * if parsing failed partway.
	 */
	public void get_gameover_data(JSONObject jo){
		gamestart_flag = false;
		try {
			
		gameover_playercount = jo.getInt("playing");
		awards = jo.getJSONArray("awards");
		Ja_exp = jo.getJSONArray("exps");
		awards_index = -1;
		ja_pcc = jo.getJSONArray("commCards");
		set_flop_card(ja_pcc);
		set_turn_card(ja_pcc.optInt(3));
		set_river_card(ja_pcc.optInt(4));
		usercards = jo.getJSONArray("userCards");
		request_nextgame_handler.sendEmptyMessageDelayed(0, (awards.length()*3+5)*1000);
	
		} catch (Exception e) {}
		gameover_handler.sendEmptyMessageDelayed(0, 1000);
	}
	/**
	 * Requests the next game only when this user is seated with chips, not leaving, and the game
	 * view is showing.
	 */
	public Handler request_nextgame_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(sitdown_flag)
			if(get_seatinfo(myseatid).betcount != 0){
				if(leaveroom_flag == false)
					if(activity.isShowView(MyUI.Game)){
						activity.set_requestdata("REQUEST_NEXT_GAMETIME");
					}
			}				
		}
		
	};
	/**
	 * At index -1, adds each non-zero exp (entry i belongs to seat i+1) to seated players in state
	 * 4. When only one player was playing, it sums the award rows column by column, e.g.
	 * [[0,50],[0,30]] becomes [[0,80]]. At index 0 and above, it adds that row's per-seat amounts
	 * to in-play stacks. This handler does not change awards_index.
	 */
	public Handler gameover_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(leaveroom_flag)
				return;
			if(awards.length() > awards_index){
				try {
					if(awards_index == -1){
						for(int i = 0 ; i < Ja_exp.length() ; i++){
							if(Ja_exp.getInt(i)==0)
								continue;
							SeatInfo seatinfo = get_seatinfo(i+1);
							if(seatinfo==null || seatinfo.id==0)
								continue;
							if(seatinfo.state != 4)
								continue;
							PlayerInfo playerinfo = get_playerinfo(seatinfo.id);
							if(playerinfo==null)
								continue;
							playerinfo.exp += Ja_exp.getInt(i);
						}
						if(gameover_playercount == 1){
							
							JSONArray ja_awards = new JSONArray();
							JSONArray ja_award = new JSONArray();
							int count = awards.getJSONArray(0).length();
							for(int i = 0 ; i < count ; i++){
								int num = 0;
								for(int j = 0 ; j < awards.length() ; j++){
									num += awards.getJSONArray(j).getInt(i);
								}
								ja_award.put(i , num);
							}
							
							ja_awards.put(0 , ja_award);
							
							awards = ja_awards;
						}
						
					}else{
						JSONArray ja = awards.getJSONArray(awards_index);
						for(int i = 0 ; i < ja.length() ; i++){
							if((seat_arr[i]==null)||(seat_arr[i].id==0) )
								continue;
							
							if(seat_arr[i].state != 4)
								continue;
							seat_arr[i].betcount += ja.getInt(i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.notify_subui(73);
			}
		}
		
	};
	/**
	 * Passes the profile to the seat holding the user in "list"[0]. The UI is notified only when
	 * that seat and user are the current selection and the player info panel is visible.
	 */
	public void get_selected_userinfo(JSONObject jo){
		 try {
			 int userid = jo.getJSONArray("list").getInt(0);
			 int seatid = 0;
			 for(int i=0 ; i<seat_arr.length ; i++){
				 if(seat_arr[i]==null)
					 continue;
				 if(seat_arr[i].id == userid){
					 seatid = i+1;
					 break;
				 }
			 }
			 if(seatid!=0)
				seat_arr[seatid-1].get_selected_userinfo(jo);
			
			 if(!(seatid == selected_seatid && userid == selected_userid))
				 return;
			 
			 View v = activity.findViewById(R.id.game_layout_playerinfo); // 选择玩家信息
			 
			 if(v==null || v.getVisibility()!=View.VISIBLE)
				 return;
			 
		    activity.notify_subui(75);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("GET_USER" , e.toString());
		}
	}
	/**
	 * Returns null for an unknown seat or a user missing from the map.
	 */
	public String get_username(int seatid){
		SeatInfo seatinfo = get_seatinfo(seatid);
		if(seatinfo == null)
			return null;
		if(playerinfo_ht.containsKey("" + seatinfo.id))
			return playerinfo_ht.get("" + seatinfo.id).name;
		else 
			return null;
	}
	public int get_betcount(int seatid){
		SeatInfo seatinfo = get_seatinfo(seatid);
		if(seatinfo==null)

			return 0;
		else 
			return seatinfo.betcount;
	}
	public void set_presentchip(int chip){
		present_chip = chip;
	}
	public int get_presentchip(){
		return present_chip;
	}
	/**
	 * Row layout is [sendId, sendSeat, recvId, recvSeat, chips, senderChips, recvChips]. Stacks
	 * are overwritten with the totals from the row, not adjusted by chips. The receiver is updated
	 * only when the sender's seat exists.
	 */
	public void get_sendchip_info(JSONArray ja){
		current_sc = new Send_Chip();
		try {
			current_sc.sendid = ja.getInt(0);
			current_sc.sendseatid = ja.getInt(1);
			current_sc.recvid = ja.getInt(2);
			current_sc.recvseatid = ja.getInt(3);
			current_sc.chips = ja.getInt(4);
			current_sc.senderchips = ja.getInt(5);
			current_sc.recvchips = ja.getInt(6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(playerinfo_ht.containsKey("" + current_sc.sendid)){
			PlayerInfo pi = playerinfo_ht.get("" + current_sc.sendid);
			pi.chips = current_sc.senderchips;
			playerinfo_ht.remove("" + pi.userId);
			playerinfo_ht.put("" + pi.userId, pi);
		}
		
		SeatInfo si = get_seatinfo(current_sc.sendseatid);
		
		if(si!=null){
			si.betcount = current_sc.senderchips;
			if(playerinfo_ht.containsKey("" + current_sc.recvid)){
				PlayerInfo pi = playerinfo_ht.get("" + current_sc.recvid);
				pi.chips = current_sc.recvchips;
			}
			si = get_seatinfo(current_sc.recvseatid);
			if(si != null)
				si.betcount = current_sc.recvchips;
		}
			
		
		
	}
	/**
	 * One friend request or answer; accept is filled only for answers and itemId only for
	 * requests.
	 */
	public class Ask_AnsFriend{
		public int accept;
		public int fromUserId;
		public int itemId;
		public int recvSeatId;
		public int recvUserId;
		public int seatId;
	}
	public class Send_Chip{
		
		public int chips;
		public int sendseatid;
		public int recvseatid;
		int sendid;
		int recvid;
		public int senderchips;
		public int recvchips;
		
	}
	public class gamestart_data{
		public int big;
		public int dealer;
		public int small;
	}
	public class current_pre_playerstate{
		public int call;
		public int max;
		public int raise;
		public int seatId;
	}
	/**
	 * current_aaf always records the latest request, while only requests whose receiver seat is
	 * this user's seat are queued. itemId is copied only to the queued entry.
	 */
	public void get_AskFriend(JSONObject jo){
		if(af_v == null)
			af_v = new Vector<Ask_AnsFriend>();
		
		try {
			Ask_AnsFriend af = new Ask_AnsFriend();
			current_aaf = new Ask_AnsFriend();
			af.fromUserId = jo.getInt("fromUserId");
			current_aaf.fromUserId = af.fromUserId;
			af.seatId = jo.getInt("fromSeatId");
			current_aaf.seatId = af.seatId;
			af.recvUserId = jo.getInt("recvUserId");
			current_aaf.recvUserId = af.recvUserId;
			af.recvSeatId = jo.getInt("recvSeatId");
			current_aaf.recvSeatId = af.recvSeatId;
			af.itemId = jo.getInt("itemId");
			
			if(af.recvSeatId == myseatid)
				af_v.add(af);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores nflag on the first request matching both receiver user and seat and keeps its index
	 * for remove_askf. With three entries and a match at 1, the index is 1; with no match it is 3
	 * and the method returns false.
	 */
	public boolean set_accept(int nflag , int userid , int seatid){
		
		current_askf_index = af_v.size();
		for(int i=0 ; i<af_v.size() ; i++){
			if((af_v.elementAt(i).recvUserId == userid) 
					&& (af_v.elementAt(i).recvSeatId == seatid)){
				current_askf_index = i;
				break;
			}
		}
		if(current_askf_index == af_v.size()){
			return false;
		}
		else
			af_v.elementAt(current_askf_index).accept = nflag;
		return true;
	}
	/**
	 * Removes the entry found by the last set_accept, so a successful set_accept must come first.
	 */
	public void remove_askf(){
		af_v.removeElementAt(current_askf_index);
	}
	/**
	 * Removes the first queued request from current_aaf's sender.
	 */
	public void remove_current_askf(){
		for(int i=0 ; i<af_v.size() ; i++){
			if(af_v.elementAt(i).fromUserId == current_aaf.fromUserId){
				af_v.removeElementAt(i);
				break;
			}
		}
	}
	public void remove_current_answerf(){
		for(int i=0 ; i<answerf_v.size() ; i++){
			if(answerf_v.elementAt(i).fromUserId == current_aaf.fromUserId){
				answerf_v.removeElementAt(i);
				break;
			}
		}
	}
	/**
	 * current_aaf always records the latest answer; only answers for this user's seat are queued.
	 */
	public void get_AnswerFriend(JSONObject jo){
		if(answerf_v == null)
			answerf_v = new Vector<Ask_AnsFriend>();
		
		try{
			Ask_AnsFriend af = new Ask_AnsFriend();
			current_aaf = new Ask_AnsFriend();
			af.fromUserId = jo.getInt("userId");
			current_aaf.fromUserId = af.fromUserId;
			af.seatId = jo.getInt("seatId");
			current_aaf.seatId = af.seatId;
			af.recvUserId = jo.getInt("recvUserId");
			current_aaf.recvUserId = af.recvUserId;
			af.recvSeatId = jo.getInt("recvSeatId");
			current_aaf.recvSeatId = af.recvSeatId;
			af.accept = jo.getInt("accept");
			if(af.recvSeatId == myseatid)
				answerf_v.add(af);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * Removes the first answer from that user; a list that was never created is ignored.
	 */
	public void remove_answerf_v(int userid){
		if(answerf_v!=null){
			for(int i=0 ; i<answerf_v.size() ; i++){
				if(answerf_v.elementAt(i).fromUserId == userid){
					answerf_v.removeElementAt(i);
					return;
				}
			}
		}
		else 
			return;
	}
	/**
	 * optInt gives 0 for an out-of-range index.
	 */
	public int get_exp(int index){
		return Ja_exp.optInt(index);
	}
	/**
	 * Each row starts with a seat id. Seats that are unknown or still hold chips are skipped; the
	 * others are vacated with player state 2. If the vacated seat is this user's, it also requests
	 * a stand-up, shows an error and may ask for alms. Each vacated seat notifies the UI.
	 */
	void operate_nochip(JSONArray ja){
		try {
			
			for(int i=0 ; i<ja.length() ; i++){
				JSONArray ja_n = ja.getJSONArray(i);
				int seatid = ja_n.getInt(0);	
				if(seat_arr[seatid-1]==null)
					continue;
			
				if(seat_arr[seatid-1].betcount>0)
					continue;
				
				if(seat_arr[seatid-1].id == myuserid){
					activity.set_requestdata("REQUEST_STAND_UP");
					sitdown_flag = false;
					request_seatid = 0;
					myseatid = 0;
					just_sitstand_nflag = 2;
					XDialog.show_error_dialog("ERROR_CHIPCARRY_NOSEAT");
					if(get_playerinfo(myuserid).cash < 20 && activity.alms > 0){
						activity.set_requestdata("REQUEST_ALMS");
					}
				}		
				PlayerInfo playerinfo = get_playerinfo(seat_arr[seatid-1].id);
				seat_arr[seatid-1].id = 0;
				playerinfo.state = 2;
				playerinfo.chips = 0;
				seat_arr[seatid-1].chipin = 0;
				seat_arr[seatid-1].has_chipin = 0;
				seat_arr[seatid-1].id = 0;
				
				
				
				
				current_sitstand_seatid = seatid;
				activity.notify_subui(82);
			}
		} catch (Exception e) {
		}
	}
	Handler nochip_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// msg.obj must be a JSONArray.
			operate_nochip((JSONArray)msg.obj);
		}
		
	};
	public int unbet_operate_nflag;
	/**
	 * Returns the two shown cards for entry count of usercards, or null when the list is empty or
	 * the first card is 0.
	 */
	public Bitmap[] get_card(int count){
	Bitmap[] bmp = null;
	try {
		JSONArray ja = usercards.getJSONObject(count).getJSONArray("userCards") ;
		if(ja.length() != 0){
			if(ja.getInt(0) != 0){
				bmp = new Bitmap[2];
				int id = ja.getInt(0);
				bmp[0] = CardView.Get_CardBmp(id&0xff, id>>8);
				id = ja.getInt(1);
				bmp[1] = CardView.Get_CardBmp(id&0xff, id>>8);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return bmp;
}

/**
 * The hand type is hand >> 24: 0 shows the waiting text and n maps to cardtype[n-1], e.g.
 * 0x02000000 gives "一对". Returns empty for an index past the list.
 */
public String get_cardtype(int count){
	if(usercards.length() <= count )
		return "";
	String result = "";
	try {
		int type = usercards.getJSONObject(count).getInt("hand") >> 24;
		if(type == 0) 
			result = "等待开局";
		else 
			result = cardtype[type - 1];
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return result;
}

public void set_selected_seatid(int seatid){
	selected_seatid = seatid;
	SeatInfo seatinfo = get_seatinfo(seatid);
	int userid = 0;
	if(seatinfo != null){
		// Set before the request, whose thread reads selected_userid.
		userid = selected_userid = seatinfo.id;
		// Seat updates reset the flag to 0, so the profile is requested only once per seat until
		// the next seat change.
		if(seatinfo.profile_refreshed_nflag == 0){
			seatinfo.profile_refreshed_nflag=2;
			activity.set_requestdata("REQUEST_PLAYER_PROFILE"); 
		}
	}
	// Leaves 0 when the seat is unknown.
	selected_userid = userid;
}

/**
 * Replaces the player object with a new one from "list" and copies its chips to that player's
 * seat. refresh_seatid is that seat, or 0 when the player is not seated.
 */
public void get_refresh_info(JSONObject joResult){
	try {
		refresh_seatid = 0;
		JSONArray ja_list = joResult.getJSONArray("list");
		PlayerInfo playerinfo = new PlayerInfo();
		playerinfo.init(ja_list);
		if(playerinfo_ht.containsKey(""+playerinfo.userId))
			playerinfo_ht.remove(""+playerinfo.userId);
		playerinfo_ht.put(""+playerinfo.userId, playerinfo);
		
		for(int i = 1 ; i <= 9 ; i++){
			SeatInfo seatinfo = get_seatinfo(i);
			if(seatinfo!=null){
				if(seatinfo.id == playerinfo.userId){
					refresh_seatid = i;
					seatinfo.betcount = playerinfo.chips;
					break;
				}
			}
		}
	} catch (Exception e) {
	}
}
public String broadcast = null;
/**
 * Stays null when "msg" is missing.
 */
public void get_broadcast(JSONObject joResult) {
	try {
		broadcast = joResult.getString("msg");
	} catch (JSONException e) {
		e.printStackTrace();
		broadcast = null;
	}
	
}

/**
 * Replaces the whole seat object at index cp.seat_id-1.
 */
public void refresh_seatinfo(SeatInfo cp){
	seat_arr[cp.seat_id-1] = cp;
}
/**
 * Replaces the map entry under the decimal user id.
 */
public void refresh_playerinfo(PlayerInfo info) {
	if(playerinfo_ht.containsKey((new StringBuilder(String
			.valueOf(info.userId))).toString()))
		playerinfo_ht.remove("" + info.userId);
	playerinfo_ht.put((new StringBuilder(String
			.valueOf(info.userId))).toString(), info);
}



}
