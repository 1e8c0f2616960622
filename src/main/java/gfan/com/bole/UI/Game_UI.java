/*
 * Draws a nine-seat poker table and redraws one part of it for each numbered sub-UI id passed to
 * show_subui, always reading the shared GameInfo fetched as request data "game". Seat ids run from
 * 1 to 9 and index the parallel view-id arrays at seatid - 1, and the board has five card slots.
 * Three Handlers on the UI thread drive timed effects: the turn countdown, chat bubbles that hide
 * after three seconds, and emoticon frame playback. Player actions leave as request names passed
 * to activity.set_requestdata, such as REQUEST_CHIPIN, and game_over steps through the pot awards
 * by re-arming gameinfo.gameover_handler.
 */
package gfan.com.bole.UI;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gfan.com.bole.Data.Bitmap_Manager;
import gfan.com.bole.Data.ChatInfo;
import gfan.com.bole.Data.FaceInfo;
import gfan.com.bole.Data.GiftData;
import gfan.com.bole.Data.ReceiveGiftData;
import gfan.com.bole.Data.GameInfo;
import gfan.com.bole.Data.Data_Entity.PlayerInfo;
import gfan.com.bole.Data.Data_Entity.SeatInfo;
import gfan.com.bole.UI.Ui_Entity.FaceAdpter;
import gfan.com.bole.UI.Ui_Entity.GiftAdapter;
import gfan.com.bole.dz.R;
import gfan.com.bole.entity.XSoundPool;
import gfan.com.bole.util.DzpkConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;

/**
 * The game table: nine seats, the board, the pot and the player's own bet controls. Data_Manager
 * and GameInfo send it the sub-UI ids 60-91.
 */
public class Game_UI extends MyUI {
	/**
	 * Seat container views indexed by seatid - 1; the next five arrays are parallel to it, so each
	 * must keep nine entries in the same seat order.
	 */
	static final int[] SEAT_IDS = { R.id.playerrect1, R.id.playerrect2, R.id.playerrect3,
			R.id.playerrect4, R.id.playerrect5, R.id.playerrect6, R.id.playerrect7,
			R.id.playerrect8, R.id.playerrect9 };
	static final int[] SITDOWN_IDS = { R.id.sitdown1, R.id.sitdown2, R.id.sitdown3, R.id.sitdown4,
			R.id.sitdown5, R.id.sitdown6, R.id.sitdown7, R.id.sitdown8, R.id.sitdown9 };
	static final int[] CHIPIN_IDS = { R.id.playerrect1_chipin, R.id.playerrect2_chipin,
			R.id.playerrect3_chipin, R.id.playerrect4_chipin, R.id.playerrect5_chipin,
			R.id.playerrect6_chipin, R.id.playerrect7_chipin, R.id.playerrect8_chipin,
			R.id.playerrect9_chipin };
	static final int[] CARDBACK_IDS = { R.id.playerrect1_cardbackinhand,
			R.id.playerrect2_cardbackinhand, R.id.playerrect3_cardbackinhand,
			R.id.playerrect4_cardbackinhand, R.id.playerrect5_cardbackinhand,
			R.id.playerrect6_cardbackinhand, R.id.playerrect7_cardbackinhand,
			R.id.playerrect8_cardbackinhand, R.id.playerrect9_cardbackinhand };
	static final int[] CHAT_IDS = { R.id.playerchat_1, R.id.playerchat_2, R.id.playerchat_3,
			R.id.playerchat_4, R.id.playerchat_5, R.id.playerchat_6, R.id.playerchat_7,
			R.id.playerchat_8, R.id.playerchat_9 };
	static final int[] FACE_IDS = { R.id.playerface_1, R.id.playerface_2, R.id.playerface_3,
			R.id.playerface_4, R.id.playerface_5, R.id.playerface_6, R.id.playerface_7,
			R.id.playerface_8, R.id.playerface_9 };
	/**
	 * Index i of this array shows entry i of get_public_card.
	 */
	static final int[] PUBLICCARD_IDS = { R.id.publiccard_layout_iv1, R.id.publiccard_layout_iv2,
			R.id.publiccard_layout_iv3, R.id.publiccard_layout_iv4, R.id.publiccard_layout_iv5 };
	/**
	 * One GameInfo reference is taken in the constructor; every draw method reads its fields at
	 * call time, so a redraw shows the latest values.
	 */
	GameInfo gameinfo;
	/** Seconds left for the seat whose turn it is. */
	int time_left;
	/**
	 * The seat whose countdown is running, or 0 when none; the timer handler stops its chain as
	 * soon as this is 0.
	 */
	int timer_seatid;

	public Game_UI() {
		layoutid = R.layout.game_layout;
		currentUiId = MyUI.Game;
		// activity is dereferenced here, so it must be available before this screen is
		// constructed.
		gameinfo = (GameInfo) activity.get_requstdata("game");
	}

	@Override
	public void init() {
		// Every seat and sit-down button stays hidden until the snapshot arrives and draw_table
		// shows the occupied seats and the free ones.
		for (int i = 1; i <= 9; i++) {
			seat_view(i).setVisibility(View.GONE);
			activity.findViewById(SITDOWN_IDS[i - 1]).setVisibility(View.GONE);
		}
		// the table snapshot; every table message waits for it
		activity.set_requestdata("REQUEST_TABLE_ALL_INFO");
	}

	@Override
	public void destroy() {
		// the next screen's layout is already set: only the countdown stops
		timer_handler.removeMessages(0);
	}

	@Override
	public void stop_timereduce() {
		// The pending tick is cancelled before the bar is hidden, so a queued message cannot show
		// the bar again.
		timer_handler.removeMessages(0);
		if (timer_seatid != 0) {
			seat_view(timer_seatid).findViewById(R.id.playerrect_process_iv).setVisibility(View.INVISIBLE);
		}
		// Clearing the seat also makes any tick already being handled return early.
		timer_seatid = 0;
	}

	View seat_view(int seatid) {
		// Valid only for 1 to 9; 0 or 10 would throw ArrayIndexOutOfBoundsException, which is why
		// draw_seat and bubble check the range first.
		return activity.findViewById(SEAT_IDS[seatid - 1]);
	}

	@Override
	public void show_subui(int subId) {
		switch (subId) {
		case 84:
			show_progress();
			break;
		case 61:
			draw_table();
			break;
		case 82:
			draw_seat(gameinfo.current_sitstand_seatid);
			// A flag of 0 means only the seat changed; any other value also refreshes the sit-down
			// buttons and cash, and 2 additionally clears the hole cards, bet controls and
			// countdown. The flag goes back to 0 so a later 82 for another seat does not repeat
			// this.
			if (gameinfo.just_sitstand_nflag != 0) {
				show_sitdown();
				if (gameinfo.just_sitstand_nflag == 2) {
					stop_timereduce();
					activity.findViewById(R.id.game_layout_goodcard1).setVisibility(View.GONE);
					activity.findViewById(R.id.game_layout_goodcard2).setVisibility(View.GONE);
					hide_betcontrols();
				}
				show_mycash();
				gameinfo.just_sitstand_nflag = 0;
			}
			break;
		case 85:
			for (int i = 1; i <= 9; i++) {
				draw_thumbnail(i);
			}
			break;
		case 89:
			// A refresh_seatid of 0 means there is no seat to redraw.
			if (gameinfo.refresh_seatid != 0) {
				draw_seat(gameinfo.refresh_seatid);
			}
			break;
		case 91:
			show_mycash();
			break;
		case 68:
			// The buy-in percent restarts from 0 only when the panel opens; case 69 instead
			// reopens the raise panel with its last percent.
			if (toggle_panel(R.id.game_layout_buybet_layout)) {
				gameinfo.set_buybet_percent(0, true);
			}
			break;
		case 70:
			show_buyin();
			break;
		case 69:
			if (toggle_panel(R.id.game_layout_addbet_layout)) {
				gameinfo.set_addbet_percent(gameinfo.addbet_percent, true);
			}
			break;
		case 71:
			show_addbet();
			break;
		case 60:
			new_hand();
			break;
		case 62:
			show_mycards();
			break;
		case 63:
		case 64:
		case 65:
			// Flop, turn and river all redraw the whole board from get_public_card; only the sound
			// differs: 63 flop, 64 turn, 65 river.
			show_publiccards();
			if (subId == 63) {
				activity.playmedia(XSoundPool.FLOP, false);
			} else {
				activity.playmedia(subId == 64 ? XSoundPool.TURN : XSoundPool.RIVER, false);
			}
			break;
		case 66:
			show_chipin();
			break;
		case 67:
			pre_chipin();
			break;
		case 72:
			round_over();
			break;
		case 73:
			game_over();
			break;
		case 74:
			show_chat();
			break;
		case 76:
			show_chatpopup();
			break;
		case 80:
			show_face();
			break;
		case 75:
			show_playerinfo();
			break;
		case 77:
			// A chip transfer: both seats redraw with their new totals and the receiver gets a
			// bubble, e.g. "+500" when current_sc.chips is 500.
			draw_seat(gameinfo.current_sc.sendseatid);
			draw_seat(gameinfo.current_sc.recvseatid);
			bubble(gameinfo.current_sc.recvseatid, "+" + gameinfo.current_sc.chips);
			break;
		case 78:
			show_askfriend();
			break;
		case 79:
			show_answerfriend();
			break;
		case 81:
			show_gift();
			break;
		case 83:
			show_receivegift();
			break;
		case 87:
			// 87 reopens the gift panel only while GiftData.show_flag says it is meant to be
			// showing.
			if (((GiftData) activity.get_requstdata("giftdata")).show_flag) {
				show_gift();
			}
			break;
		case 86:
			show_sound();
			break;
		case 88:
			((TextView) activity.findViewById(R.id.scroll_tv)).setText(gameinfo.broadcast);
			// A null broadcast hides the scrolling strip; the text view is simply left empty.
			activity.findViewById(R.id.scroll_linearlayout).setVisibility(
					gameinfo.broadcast == null ? View.GONE : View.VISIBLE);
			break;
		default:
			FaceInfo faceinfo = (FaceInfo) activity.get_requstdata("faceinfo");
			// Ids 40 and up whose offset names a loaded pack show emoticon pack subId - 40 (e.g.
			// 42 shows pack 2); the range test comes first, so faceinfo.get is never asked for a
			// negative index, and all other ids go to MyUI.
			if (subId >= 40 && faceinfo.get(subId - 40) != null) {
				show_facepack(subId - 40);
			} else {
				super.show_subui(subId);
			}
		}
	}

	/** The loading spinner, a toggle like the lobby's. */
	void show_progress() {
		View mid = activity.findViewById(R.id.game_layout_mid_relativelayout);
		View progress = activity.findViewById(R.id.game_layout_progressbar);
		// Three states: mid layer hidden, so it is cleared and shown with the spinner; spinner
		// showing, so both hide; mid layer showing something else, so the spinner is added over
		// it.
		if (mid.getVisibility() != View.VISIBLE) {
			hide_midlayout();
			mid.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
		} else if (progress.getVisibility() == View.VISIBLE) {
			progress.setVisibility(View.GONE);
			mid.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
		}
	}

	void hide_midlayout() {
		RelativeLayout mid = (RelativeLayout) activity.findViewById(R.id.game_layout_mid_relativelayout);
		// Every child of the mid layer is hidden along with the layer, so the next panel opened
		// starts with all others closed.
		for (int i = 0; i < mid.getChildCount(); i++) {
			mid.getChildAt(i).setVisibility(View.GONE);
		}
		mid.setVisibility(View.GONE);
	}

	/** Shows the panel over the table, or closes it when it is open; true when it opened. */
	boolean toggle_panel(int id) {
		if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
			hide_midlayout();
			return false;
		}
		// Closing the other panels first keeps at most one panel on the mid layer at a time.
		hide_midlayout();
		activity.findViewById(R.id.game_layout_mid_relativelayout).setVisibility(View.VISIBLE);
		activity.findViewById(id).setVisibility(View.VISIBLE);
		activity.playmedia(XSoundPool.OPEN_MIDLAYOUT, false);
		return true;
	}

	/**
	 * The full redraw after the table snapshot: hole cards only when get_cardinhand_flag says they
	 * were dealt, and a title with the room name and small/big blind, e.g. a blind of 100 gives
	 * 50/100.
	 */
	void draw_table() {
		for (int i = 1; i <= 9; i++) {
			draw_seat(i);
		}
		show_sitdown();
		show_dealer();
		show_pot();
		show_publiccards();
		if (gameinfo.get_cardinhand_flag) {
			show_mycards();
		}
		((TextView) activity.findViewById(R.id.roomlu_name)).setText(gameinfo.roomdata.roomname
				+ "  " + gameinfo.roomdata.blind / 2 + "/" + gameinfo.roomdata.blind);
		show_mycash();
	}

	void show_mycash() {
		PlayerInfo me = gameinfo.get_playerinfo(gameinfo.myuserid);
		// When the player's own PlayerInfo is missing the cash label keeps its old value.
		if (me != null) {
			((TextView) activity.findViewById(R.id.roomlu_mycash)).setText("游戏币：" + me.cash);
		}
	}

	/** The sit-down buttons show on the empty seats while the player is not seated. */
	void show_sitdown() {
		for (int i = 1; i <= 9; i++) {
			SeatInfo seat = gameinfo.get_seatinfo(i);
			// A null SeatInfo does not count as empty, so a seat without data never gets a button;
			// a seat id of 0 marks an empty seat.
			boolean empty = seat != null && seat.id == 0;
			activity.findViewById(SITDOWN_IDS[i - 1]).setVisibility(
					empty && !gameinfo.sitdown_flag ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Empty or unknown seats hide the seat, its chip and its card back and refresh the sit-down
	 * buttons; occupied seats show the name or state text, chip total, VIP mark, photo and bet.
	 */
	void draw_seat(int seatid) {
		if (seatid < 1 || seatid > 9) {
			return;
		}
		SeatInfo seat = gameinfo.get_seatinfo(seatid);
		View view = seat_view(seatid);
		if (seat == null || seat.id == 0) {
			view.setVisibility(View.GONE);
			activity.findViewById(CHIPIN_IDS[seatid - 1]).setVisibility(View.INVISIBLE);
			activity.findViewById(CARDBACK_IDS[seatid - 1]).setVisibility(View.INVISIBLE);
			show_sitdown();
			return;
		}
		activity.findViewById(SITDOWN_IDS[seatid - 1]).setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		PlayerInfo player = gameinfo.get_playerinfo(seat.id);
		// The state text replaces the name unless get_state gives null or the seat is in state 4
		// with operation 0; then the player's name shows, or nothing when PlayerInfo is missing.
		String state = seat.get_state();
		((TextView) view.findViewById(R.id.playerrect_state_name)).setText(
				state == null || seat.operation == 0 && seat.state == 4 ? (player == null ? "" : player.name) : state);
		((TextView) view.findViewById(R.id.playerrect_assets)).setText("" + seat.betcount);
		view.findViewById(R.id.playerrect_vip).setVisibility(
				player != null && player.vip != 0 ? View.VISIBLE : View.GONE);
		draw_thumbnail(seatid);
		show_seatchip(seatid);
		// The card back shows only on other seats in state 4 whose operation is not 1, the
		// operation show_chipin plays the fold sound for; the own seat shows its real cards
		// instead.
		activity.findViewById(CARDBACK_IDS[seatid - 1]).setVisibility(
				seat.state == 4 && seat.operation != 1 && seatid != gameinfo.myseatid ? View.VISIBLE : View.INVISIBLE);
	}

	void draw_thumbnail(int seatid) {
		SeatInfo seat = gameinfo.get_seatinfo(seatid);
		if (seat == null || seat.id == 0) {
			return;
		}
		ImageView iv = (ImageView) seat_view(seatid).findViewById(R.id.playerrect_thumbnail);
		// The downloaded photo named "photo" plus the user id is used when that file exists and
		// decodes; otherwise the default head shows.
		Bitmap bmp = activity.fileIsExists("photo" + seat.id) ? activity.get_bitmap_byname("photo" + seat.id) : null;
		if (bmp != null) {
			iv.setImageBitmap(bmp);
		} else {
			iv.setImageResource(R.drawable.default_head);
		}
	}

	/** The chips the seat put in this betting round, beside the seat. */
	void show_seatchip(int seatid) {
		SeatInfo seat = gameinfo.get_seatinfo(seatid);
		ImageView chip = (ImageView) activity.findViewById(CHIPIN_IDS[seatid - 1]);
		// Zero or negative amounts hide the chip; otherwise Bitmap_Manager.get_chip picks the
		// picture from the amount and the room blind.
		if (seat == null || seat.id == 0 || seat.chipin <= 0) {
			chip.setVisibility(View.INVISIBLE);
		} else {
			chip.setImageBitmap(Bitmap_Manager.get_chip(seat.chipin, gameinfo.roomdata.blind));
			chip.setVisibility(View.VISIBLE);
		}
	}

	void show_dealer() {
		View dealer = activity.findViewById(R.id.game_layout_banker);
		// The dealer mark hides for a seat outside 1 to 9 or before the game has started.
		if (gameinfo.current_dealerSeat < 1 || gameinfo.current_dealerSeat > 9 || !gameinfo.gamestart_flag) {
			dealer.setVisibility(View.INVISIBLE);
			return;
		}
		// The mark copies the margins of the seat's container; the casts require both views to be
		// laid out in a RelativeLayout.
		View seat = seat_view(gameinfo.current_dealerSeat);
		RelativeLayout.LayoutParams seat_lp = (RelativeLayout.LayoutParams) ((View) seat.getParent()).getLayoutParams();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dealer.getLayoutParams();
		lp.leftMargin = seat_lp.leftMargin;
		lp.topMargin = seat_lp.topMargin;
		dealer.setLayoutParams(lp);
		dealer.setVisibility(View.VISIBLE);
	}

	void show_pot() {
		ImageView pot = (ImageView) activity.findViewById(R.id.potcount_iv);
		// An empty pot of 0 or less hides the pot picture.
		if (gameinfo.current_potcount > 0) {
			pot.setImageBitmap(Bitmap_Manager.get_chip(gameinfo.current_potcount, gameinfo.roomdata.blind));
			pot.setVisibility(View.VISIBLE);
		} else {
			pot.setVisibility(View.INVISIBLE);
		}
	}

	void show_publiccards() {
		Bitmap[] cards = gameinfo.get_public_card();
		for (int i = 0; i < 5; i++) {
			ImageView iv = (ImageView) activity.findViewById(PUBLICCARD_IDS[i]);
			// A slot shows only a present, unrecycled bitmap, and a null array hides all five;
			// drawing a recycled bitmap would throw.
			if (cards != null && cards[i] != null && !cards[i].isRecycled()) {
				iv.setImageBitmap(cards[i]);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}

	void show_mycards() {
		Bitmap[] cards = gameinfo.get_cardinhand_bmp();
		// A spectator never sees hole cards even when bitmaps exist; the array must hold at least
		// two entries.
		if (cards == null || !gameinfo.sitdown_flag) {
			return;
		}
		((ImageView) activity.findViewById(R.id.game_layout_goodcard1)).setImageBitmap(cards[0]);
		((ImageView) activity.findViewById(R.id.game_layout_goodcard2)).setImageBitmap(cards[1]);
		activity.findViewById(R.id.game_layout_goodcard1).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.game_layout_goodcard2).setVisibility(View.VISIBLE);
	}

	void new_hand() {
		stop_timereduce();
		hide_betcontrols();
		// The pot is zeroed before show_pot below, so the pot picture hides for the new hand.
		gameinfo.current_potcount = 0;
		activity.findViewById(R.id.game_layout_goodcard1).setVisibility(View.GONE);
		activity.findViewById(R.id.game_layout_goodcard2).setVisibility(View.GONE);
		activity.findViewById(R.id.win_icon).setVisibility(View.INVISIBLE);
		for (int i = 1; i <= 9; i++) {
			View view = seat_view(i);
			// Cards revealed at the last showdown are hidden before every seat redraws.
			view.findViewById(R.id.playerrect_card1).setVisibility(View.GONE);
			view.findViewById(R.id.playerrect_card2).setVisibility(View.GONE);
			draw_seat(i);
		}
		for (int i = 0; i < 5; i++) {
			activity.findViewById(PUBLICCARD_IDS[i]).setVisibility(View.INVISIBLE);
		}
		show_dealer();
		show_pot();
		activity.playmedia(XSoundPool.GAME_START, false);
	}

	void hide_betcontrols() {
		// Hides the own-turn action bar and both pre-choice rows.
		activity.findViewById(R.id.bet_ref_layout).setVisibility(View.GONE);
		activity.findViewById(R.id.unbet_choose_layout_linearlayout1).setVisibility(View.GONE);
		activity.findViewById(R.id.unbet_choose_layout_linearlayout2).setVisibility(View.GONE);
	}

	void show_chipin() {
		int seatid = gameinfo.current_bet_seatid;
		SeatInfo seat = gameinfo.get_seatinfo(seatid);
		draw_seat(seatid);
		if (seat == null) {
			return;
		}
		// The sound follows the seat's operation: 1 fold, 2 check, 3 call, anything else raise.
		switch (seat.operation) {
		case 1:
			activity.playmedia(XSoundPool.FOLD, false);
			break;
		case 2:
			activity.playmedia(XSoundPool.CHECK, false);
			break;
		case 3:
			activity.playmedia(XSoundPool.CALL, false);
			break;
		default:
			activity.playmedia(XSoundPool.RAISE, false);
		}
		// Only the acting seat's countdown stops; a countdown on another seat keeps going.
		if (seatid == timer_seatid) {
			stop_timereduce();
		}
		// For the own seat the controls close, and a fold also hides the hole cards.
		if (seatid == gameinfo.myseatid) {
			hide_betcontrols();
			if (seat.operation == 1) {
				activity.findViewById(R.id.game_layout_goodcard1).setVisibility(View.GONE);
				activity.findViewById(R.id.game_layout_goodcard2).setVisibility(View.GONE);
			}
		}
	}

	boolean in_hand() {
		SeatInfo me = gameinfo.get_seatinfo(gameinfo.myseatid);
		// True while the player is seated, in seat state 4, and at neither operation 1 nor 5; it
		// decides whether the pre-choice rows show.
		return gameinfo.sitdown_flag && me != null && me.state == 4 && me.operation != 1 && me.operation != 5;
	}

	/** Whose turn it is: the countdown on that seat, and the bet controls when it is mine. */
	void pre_chipin() {
		if (gameinfo.cpp == null) {
			return;
		}
		// Every turn restarts the countdown on whichever seat cpp names.
		start_timer(gameinfo.cpp.seatId);
		// On another's turn, or while only watching, just the pre-choice rows can show, and only
		// when in_hand is true.
		if (gameinfo.cpp.seatId != gameinfo.myseatid || !gameinfo.sitdown_flag) {
			boolean show = in_hand();
			activity.findViewById(R.id.bet_ref_layout).setVisibility(View.GONE);
			activity.findViewById(R.id.unbet_choose_layout_linearlayout1).setVisibility(show ? View.VISIBLE : View.GONE);
			activity.findViewById(R.id.unbet_choose_layout_linearlayout2).setVisibility(show ? View.VISIBLE : View.GONE);
			return;
		}
		activity.playmedia(XSoundPool.PRE_CHIPIN, false);
		// Both are reset so the timer handler can tell that nothing has been pressed yet this
		// turn.
		gameinfo.current_operate_nfag = 0;
		gameinfo.timeout_flag = false;
		// The pre-choice is read and cleared at once, so it applies to this turn only.
		int choice = gameinfo.unbet_operate_nflag;
		gameinfo.unbet_operate_nflag = 0;
		activity.findViewById(R.id.unbet_choose_layout_singicon_iv1).setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.unbet_choose_layout_singicon_iv2).setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.unbet_choose_layout_linearlayout1).setVisibility(View.GONE);
		activity.findViewById(R.id.unbet_choose_layout_linearlayout2).setVisibility(View.GONE);
		// the choice made while it was another's turn: 1 check or fold, 2 call any
		if (choice == 1) {
			// Going by the timeout path, 1 is sent as check and 2 as fold; e.g. choice 1 with a
			// call of 200 sends 2 at once and no buttons show.
			gameinfo.current_operate_nfag = gameinfo.cpp.call == 0 ? 1 : 2;
			activity.set_requestdata("REQUEST_CHIPIN");
			return;
		}
		if (choice == 2) {
			// Call-any becomes 1 when nothing is owed, otherwise 3.
			gameinfo.current_operate_nfag = gameinfo.cpp.call == 0 ? 1 : 3;
			activity.set_requestdata("REQUEST_CHIPIN");
			return;
		}
		// With no pre-choice the bar shows: tv1 enabled only when nothing is owed, tv3 labelled
		// with the call amount or, when the call is at least the player's chips, the other label,
		// and tv4 only when chips exceed the call. E.g. a call of 300 with 250 chips gives the
		// other label and a disabled tv4.
		int mychips = gameinfo.get_mychips();
		activity.findViewById(R.id.bet_choose_layout_tv1).setEnabled(gameinfo.cpp.call == 0);
		((TextView) activity.findViewById(R.id.bet_choose_layout_tv3)).setText(
				gameinfo.cpp.call >= mychips ? "全下" : "跟注 " + gameinfo.cpp.call);
		activity.findViewById(R.id.bet_choose_layout_tv3).setEnabled(gameinfo.cpp.call > 0);
		activity.findViewById(R.id.bet_choose_layout_tv4).setEnabled(mychips > gameinfo.cpp.call);
		activity.findViewById(R.id.bet_ref_layout).setVisibility(View.VISIBLE);
	}

	void start_timer(int seatid) {
		// Any running countdown is stopped first so two tick chains never run together; the first
		// tick runs at once and shows the full bar.
		stop_timereduce();
		timer_seatid = seatid;
		time_left = gameinfo.roomdata.timeout;
		timer_handler.sendEmptyMessage(0);
	}

	/** Once a second: the countdown bar shrinks; at 0 the turn times out. */
	Handler timer_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The chain ends when no seat is timed or when the game layout is gone because another
			// screen's layout has been set.
			if (timer_seatid == 0 || activity.findViewById(R.id.game_layout_mid_relativelayout) == null) {
				return;
			}
			ImageView bar = (ImageView) seat_view(timer_seatid).findViewById(R.id.playerrect_process_iv);
			if (time_left > 0) {
				// The bar width scales from 60 down by the time left, never below 1; e.g. a
				// timeout of 20 with 5 left gives 60 * 5 / 20 = 15. The inner max guards a zero
				// timeout.
				int width = Math.max(1, 60 * time_left / Math.max(1, gameinfo.roomdata.timeout));
				bar.setImageBitmap(Bitmap_Manager.get_tpbmp(width));
				bar.setVisibility(View.VISIBLE);
				// A warning sound plays in the last three seconds, on the own seat only.
				if (time_left <= 3 && timer_seatid == gameinfo.myseatid) {
					activity.playmedia(XSoundPool.TIME_REDUCE, false);
				}
				time_left--;
				sendEmptyMessageDelayed(0, 1000);
				return;
			}
			// The seat is saved before stop_timereduce clears timer_seatid.
			int seatid = timer_seatid;
			stop_timereduce();
			// The player is auto-played only if nothing was pressed this turn, i.e.
			// current_operate_nfag is still 0; nooperate_count counts such turns.
			if (seatid == gameinfo.myseatid && gameinfo.sitdown_flag && gameinfo.current_operate_nfag == 0) {
				// nobody pressed a button: check when it is free, else fold
				gameinfo.timeout_flag = true;
				gameinfo.nooperate_count++;
				gameinfo.current_operate_nfag = gameinfo.cpp.call == 0 ? 1 : 2;
				activity.set_requestdata("REQUEST_CHIPIN");
			} else if (seatid != gameinfo.myseatid && gameinfo.sitdown_flag) {
				// For another seat's timeout a timeout request goes out only while this player is
				// seated; a spectator sends nothing.
				activity.set_requestdata("REQUEST_CHIPIN_TIMEOUT");
			}
		}
	};

	/** The buy-in panel: the amount between the room's minimum and the player's maximum. */
	void show_buyin() {
		// The ids and amounts pair up in the same order: current, minimum, maximum.
		show_amount(R.id.game_layout_buybet_layout, new int[] { R.id.buybet_layout_current_chip,
				R.id.buybet_layout_minbuyin_tv, R.id.buybet_layout_maxbuyin_tv }, new int[] {
				gameinfo.current_buyin, gameinfo.minbuyin, gameinfo.maxbuyin }, gameinfo.buybet_percent);
	}

	void show_addbet() {
		show_amount(R.id.game_layout_addbet_layout, new int[] { R.id.bet_operate_rect_betcount_tv,
				R.id.addbet_layout_minadd_tv, R.id.addbet_layout_maxadd_tv }, new int[] {
				gameinfo.current_addbet, gameinfo.minaddbet, gameinfo.maxaddbet }, gameinfo.addbet_percent);
	}

	/** The amount, its bounds and the seek bar of the buy-in or the raise panel. */
	void show_amount(int panel_id, int[] ids, int[] amounts, int percent) {
		View panel = activity.findViewById(panel_id);
		// ids and amounts are parallel arrays and must have equal length.
		for (int i = 0; i < ids.length; i++) {
			((TextView) panel.findViewById(ids[i])).setText("" + amounts[i]);
		}
		SeekBar bar = (SeekBar) panel.findViewById(R.id.bet_operate_rect_seekbar);
		if (bar.getProgress() != percent) {
			bar.setProgress(percent);
		}
	}

	/** A betting round is over: the bets go to the pot. */
	void round_over() {
		// Seat bets are cleared in GameInfo first, so every draw_seat below hides the bet chips
		// before the pot shows its new total.
		gameinfo.reset_seatchip();
		for (int i = 1; i <= 9; i++) {
			draw_seat(i);
		}
		show_pot();
	}

	/**
	 * First call: every hand shown with its type, and the board. Each later call: one pot paid to
	 * its winners. GameInfo steps the awards on gameover_handler, this screen asks for the next.
	 */
	void game_over() {
		stop_timereduce();
		hide_betcontrols();
		// awards_index of -1 marks the first call of this hand's showdown.
		if (gameinfo.awards_index == -1) {
			show_publiccards();
			for (int i = 1; i <= 9; i++) {
				SeatInfo seat = gameinfo.get_seatinfo(i);
				View view = seat_view(i);
				// Only occupied seats in state 4 reveal cards; get_card, get_cardtype and get_exp
				// take a 0-based seat index, hence i - 1.
				if (seat == null || seat.id == 0 || seat.state != 4) {
					continue;
				}
				Bitmap[] cards = gameinfo.get_card(i - 1);
				if (cards != null) {
					((ImageView) view.findViewById(R.id.playerrect_card1)).setImageBitmap(cards[0]);
					((ImageView) view.findViewById(R.id.playerrect_card2)).setImageBitmap(cards[1]);
					view.findViewById(R.id.playerrect_card1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.playerrect_card2).setVisibility(View.VISIBLE);
					activity.findViewById(CARDBACK_IDS[i - 1]).setVisibility(View.INVISIBLE);
					((TextView) view.findViewById(R.id.playerrect_state_name)).setText(gameinfo.get_cardtype(i - 1));
				}
				// The experience text shows only for the own seat with a positive gain.
				if (gameinfo.get_exp(i - 1) > 0 && i == gameinfo.myseatid) {
					((TextView) activity.findViewById(R.id.win_icon)).setText("经验 +" + gameinfo.get_exp(i - 1));
					activity.findViewById(R.id.win_icon).setVisibility(View.VISIBLE);
				}
			}
		} else {
			try {
				// The award array holds, per 0-based seat index, the chips won from this pot;
				// optInt gives 0 for a missing entry, so [0, 300] pays 300 to seat 2 only.
				JSONArray award = gameinfo.awards.getJSONArray(gameinfo.awards_index);
				StringBuffer winners = new StringBuffer();
				for (int i = 1; i <= 9; i++) {
					int won = award.optInt(i - 1);
					if (won > 0 && gameinfo.get_username(i) != null) {
						winners.append(gameinfo.get_username(i) + " 赢得 " + won + "  ");
						if (i == gameinfo.myseatid) {
							activity.playmedia(XSoundPool.WIN, false);
						}
					}
					SeatInfo seat = gameinfo.get_seatinfo(i);
					if (seat != null && seat.id != 0) {
						((TextView) seat_view(i).findViewById(R.id.playerrect_assets)).setText("" + seat.betcount);
					}
				}
				((TextView) activity.findViewById(R.id.win_icon)).setText(winners.toString());
				activity.findViewById(R.id.win_icon).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			gameinfo.current_potcount = 0;
			show_pot();
			show_mycash();
		}
		// The index moves before the delayed message, so the next call reads the next pot; after
		// the reveal it goes from -1 to 0.
		gameinfo.awards_index++;
		gameinfo.gameover_handler.sendEmptyMessageDelayed(0, 3000);
	}

	/** A received chat line: into the record and, for a seated sender, a bubble at the seat. */
	void show_chat() {
		ChatInfo chatinfo = (ChatInfo) activity.get_requstdata("chatinfo");
		// The record line is the sender name, a full-width colon, then the message.
		chatinfo.get_recmsg(chatinfo.chat.sendname + "：" + chatinfo.chat.msg);
		bubble(chatinfo.chat.sendseatid, chatinfo.chat.msg);
		// An open popup on tab 0 is redrawn so the new line appears in the record.
		if (activity.findViewById(R.id.game_layout_facelayout).getVisibility() == View.VISIBLE
				&& chatinfo.get_tag_index() == 0) {
			show_chatpopup();
		}
	}

	void bubble(final int seatid, String text) {
		if (seatid < 1 || seatid > 9) {
			return;
		}
		TextView tv = (TextView) activity.findViewById(CHAT_IDS[seatid - 1]);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
		// The seat's pending hide is removed before a new one is sent, so each new line gets a
		// full three seconds; the message's what is the seat id.
		bubble_handler.removeMessages(seatid);
		bubble_handler.sendEmptyMessageDelayed(seatid, 3000);
	}

	Handler bubble_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what is the seat id 1 to 9 from bubble; when the view is gone because the layout
			// changed, nothing happens.
			View tv = activity.findViewById(CHAT_IDS[msg.what - 1]);
			if (tv != null) {
				tv.setVisibility(View.GONE);
			}
		}
	};

	/** The chat popup on its tab: 0 the record, 1 the phrases, 2 the emoticon packs. */
	void show_chatpopup() {
		View popup = activity.findViewById(R.id.game_layout_facelayout);
		// The popup opens only when closed; later calls just switch the tab contents.
		if (popup.getVisibility() != View.VISIBLE) {
			hide_midlayout();
			activity.findViewById(R.id.game_layout_mid_relativelayout).setVisibility(View.VISIBLE);
			popup.setVisibility(View.VISIBLE);
		}
		ChatInfo chatinfo = (ChatInfo) activity.get_requstdata("chatinfo");
		int tag = chatinfo.get_tag_index();
		// The current tab's button is disabled, which marks it as selected.
		activity.findViewById(R.id.face_popup_bt_layout_bt1).setEnabled(tag != 0);
		activity.findViewById(R.id.face_popup_bt_layout_bt2).setEnabled(tag != 1);
		activity.findViewById(R.id.face_popup_bt_layout_bt3).setEnabled(tag != 2);
		ListView lv = (ListView) activity.findViewById(R.id.face_popup_layout_lv);
		LinearLayout cate = (LinearLayout) activity.findViewById(R.id.face_cate_layout_linearlayout);
		lv.setVisibility(tag == 2 ? View.GONE : View.VISIBLE);
		activity.findViewById(R.id.face_layout_gv).setVisibility(tag == 2 ? View.VISIBLE : View.GONE);
		cate.setVisibility(tag == 2 ? View.VISIBLE : View.GONE);
		if (tag == 0) {
			lv.setAdapter(new ArrayAdapter<String>(activity, R.layout.chat_record_layout, R.id.chat_record_layout_tv, chatinfo.chat_record));
		} else if (tag == 1) {
			lv.setAdapter(new ArrayAdapter<String>(activity, R.layout.chat_record_layout, R.id.chat_record_layout_tv, chatinfo.commend_language));
		} else {
			FaceInfo faceinfo = (FaceInfo) activity.get_requstdata("faceinfo");
			cate.removeAllViews();
			ArrayList<Hashtable<String, String>> packs = faceinfo.get_packagename();
			// The pack tab row is rebuilt on every call; a null pack list leaves it empty.
			for (int i = 0; packs != null && i < packs.size(); i++) {
				TextView tv = new TextView(activity.getApplicationContext());
				tv.setBackgroundResource(R.drawable.popup_tag_bt_selector);
				tv.setTextColor(Color.WHITE);
				tv.setPadding(8, 4, 8, 4);
				tv.setText(packs.get(i).get("name"));
				cate.addView(tv);
			}
			// The event layer gets sub-event 6 only after the pack tabs exist, then the pack in
			// class_index is shown.
			activity.notify_subevent(6);
			show_facepack(faceinfo.class_index);
		}
	}

	void show_facepack(int index) {
		FaceInfo faceinfo = (FaceInfo) activity.get_requstdata("faceinfo");
		// An unknown pack index changes nothing.
		if (faceinfo.get(index) == null) {
			return;
		}
		LinearLayout cate = (LinearLayout) activity.findViewById(R.id.face_cate_layout_linearlayout);
		// The chosen pack's tab is disabled to mark it selected; all others are enabled.
		for (int i = 0; i < cate.getChildCount(); i++) {
			cate.getChildAt(i).setEnabled(i != index);
		}
		((GridView) activity.findViewById(R.id.face_layout_gv)).setAdapter(new FaceAdpter(activity, faceinfo.get(index)));
	}

	/** An emoticon played frame by frame at the sender's seat, whose chips paid for it. */
	void show_face() {
		FaceInfo faceinfo = (FaceInfo) activity.get_requstdata("faceinfo");
		FaceInfo.faceinfo face = faceinfo.current_face;
		SeatInfo seat = gameinfo.get_seatinfo(face.seatId);
		FaceInfo.face_pack pack = faceinfo.get(face.classId);
		// A missing seat, pack or emoticon drops the face without showing anything.
		if (seat == null || pack == null || pack.face_attr_hashmap.get("" + face.emoticonId) == null) {
			return;
		}
		// The chips reported with the emoticon become the sender's total before the seat redraws.
		seat.betcount = face.chips;
		draw_seat(face.seatId);
		face_frames = pack.face_attr_hashmap.get("" + face.emoticonId).frame_hashmap;
		// A pending frame chain for the same seat is cancelled first; playback starts at frame key
		// 1.
		face_handler.removeMessages(face.seatId);
		face_handler.sendMessage(face_handler.obtainMessage(face.seatId, 1, 0));
	}

	HashMap<String, FaceInfo.frameinfo> face_frames;

	/** what: the seat, arg1: the frame's order; after the last frame the picture goes. */
	Handler face_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView iv = (ImageView) activity.findViewById(FACE_IDS[msg.what - 1]);
			// Frames are looked up by the string keys "1", "2" and so on; the first missing key
			// hides the picture and ends the chain.
			FaceInfo.frameinfo frame = face_frames.get("" + msg.arg1);
			if (iv == null) {
				return;
			}
			if (frame == null) {
				iv.setVisibility(View.GONE);
				return;
			}
			iv.setImageBitmap(activity.get_bitmap_byname(frame.name));
			iv.setVisibility(View.VISIBLE);
			// Each frame stays for its own delay before the next key is requested.
			sendMessageDelayed(obtainMessage(msg.what, msg.arg1 + 1, 0), frame.delay);
		}
	};

	/** The profile of the chosen seat; GameInfo sends 75 again when its reply is in. */
	void show_playerinfo() {
		SeatInfo seat = gameinfo.get_seatinfo(gameinfo.selected_seatid);
		PlayerInfo player = seat == null ? null : gameinfo.get_playerinfo(seat.id);
		if (player == null) {
			return;
		}
		View panel = activity.findViewById(R.id.game_layout_playerinfo);
		// The panel opens and its input clears only the first time; the repeat call after the
		// reply just refills the fields.
		if (panel.getVisibility() != View.VISIBLE) {
			toggle_panel(R.id.game_layout_playerinfo);
			((TextView) activity.findViewById(R.id.playerinfo_layout_input)).setText("");
		}
		// max_sendchip is set to the own chip total each time the panel is drawn.
		gameinfo.max_sendchip = gameinfo.get_mychips();
		Bitmap photo = activity.fileIsExists("photo" + seat.id) ? activity.get_bitmap_byname("photo" + seat.id) : null;
		if (photo != null) {
			((ImageView) panel.findViewById(R.id.playerinfo_rect_heandpic)).setImageBitmap(photo);
		} else {
			((ImageView) panel.findViewById(R.id.playerinfo_rect_heandpic)).setImageResource(R.drawable.default_head);
		}
		((TextView) panel.findViewById(R.id.player_info_name)).setText(player.name);
		((TextView) panel.findViewById(R.id.player_info_id)).setText("ID：" + player.userId);
		((TextView) panel.findViewById(R.id.player_level)).setText("等级：" + activity.checkLevelAndExp(player.exp)[0]);
		((TextView) panel.findViewById(R.id.player_info_assets)).setText("筹码：" + seat.betcount);
		// Win record, best hand and join time fill in only once profile_refreshed_nflag is 1;
		// until then those fields keep whatever text they had.
		if (seat.profile_refreshed_nflag == 1) {
			((TextView) panel.findViewById(R.id.player_info_record1)).setText("胜：" + seat.win_count + "  负：" + seat.fail_count);
			((TextView) panel.findViewById(R.id.player_info_record2)).setText("最大牌型：" + seat.maxcardtype);
			((ImageView) panel.findViewById(R.id.player_info_maxcard)).setImageBitmap(seat.maxcard_bmp);
			((TextView) panel.findViewById(R.id.player_info_jointime)).setText("加入时间：" + seat.jointime);
		}
	}

	/** A friend request to this seat: agree or refuse. */
	void show_askfriend() {
		// Shows only when a request is queued and it is addressed to the own seat.
		if (gameinfo.af_v == null || gameinfo.af_v.size() == 0 || gameinfo.current_aaf.recvSeatId != gameinfo.myseatid) {
			return;
		}
		PlayerInfo from = gameinfo.get_playerinfo(gameinfo.current_aaf.fromUserId);
		friend_popup((from == null ? "" : from.name) + " 请求加你为好友", true);
		activity.playmedia(XSoundPool.SEND_FRIEND, false);
	}

	void show_answerfriend() {
		if (gameinfo.answerf_v == null || gameinfo.answerf_v.size() == 0 || gameinfo.current_aaf.recvSeatId != gameinfo.myseatid) {
			return;
		}
		PlayerInfo from = gameinfo.get_playerinfo(gameinfo.current_aaf.fromUserId);
		// The newest answer decides the text: accept 1 gives the agreed wording, any other value
		// the refused one.
		GameInfo.Ask_AnsFriend answer = gameinfo.answerf_v.lastElement();
		friend_popup((from == null ? "" : from.name) + (answer.accept == 1 ? " 同意了你的好友请求" : " 拒绝了你的好友请求"), false);
	}

	void friend_popup(String text, boolean ask) {
		TextView info = (TextView) activity.findViewById(R.id.ask_ans_friend_layout_info_tv);
		hide_midlayout();
		activity.findViewById(R.id.game_layout_mid_relativelayout).setVisibility(View.VISIBLE);
		((View) info.getParent()).setVisibility(View.VISIBLE);
		info.setText(text);
		gameinfo.show_askanswerf_flag = true;
		activity.findViewById(R.id.ask_ans_friend_layout_agree_tv).setVisibility(ask ? View.VISIBLE : View.GONE);
		activity.findViewById(R.id.ask_ans_friend_layout_disagree_tv).setVisibility(ask ? View.VISIBLE : View.GONE);
		activity.findViewById(R.id.ask_ans_friend_layout_confirm_tv).setVisibility(ask ? View.GONE : View.VISIBLE);
		// Listeners are set on all three buttons each time; agree passes 1, disagree 0, and
		// confirm -1, which only removes the answer from answerf_v.
		answer_listener(R.id.ask_ans_friend_layout_agree_tv, 1);
		answer_listener(R.id.ask_ans_friend_layout_disagree_tv, 0);
		answer_listener(R.id.ask_ans_friend_layout_confirm_tv, -1);
	}

	void answer_listener(int id, final int accept) {
		activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameinfo.show_askanswerf_flag = false;
				hide_midlayout();
				if (accept == -1) {
					gameinfo.remove_answerf_v(gameinfo.current_aaf.fromUserId);
				} else if (gameinfo.set_accept(accept, gameinfo.myuserid, gameinfo.myseatid)) {
					activity.set_requestdata("REQUEST_ANSWER_FRIENDS");
				}
			}
		});
	}

	/** The gift panel: the types, the gifts of the chosen type, and to whom. */
	void show_gift() {
		final GiftData gd = (GiftData) activity.get_requstdata("giftdata");
		LinearLayout types = (LinearLayout) activity.findViewById(R.id.presentTitle);
		// init_flag makes the type tabs and listeners be built once per opening; sending clears
		// it, so the next opening rebuilds them.
		if (!gd.init_flag) {
			gd.init_flag = true;
			gd.tag_index = 0;
			gd.select_index = 0;
			// The default recipient is 0, the selected player, when a seat is selected, else 1,
			// the player; radio index i below sets send_nflag to i.
			gd.send_nflag = gameinfo.selected_seatid != 0 ? 0 : 1;
			types.removeAllViews();
			for (int i = 0; i < gd.getGiftType().size(); i++) {
				final int index = i;
				TextView tv = new TextView(activity.getApplicationContext());
				tv.setBackgroundResource(R.drawable.popup_tag_bt_selector);
				tv.setTextColor(Color.WHITE);
				tv.setPadding(8, 4, 8, 4);
				tv.setText(gd.getGiftType().get(i).typeName);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gd.tag_index = index;
						gd.select_index = 0;
						show_gift();
					}
				});
				types.addView(tv);
			}
			GridView grid = (GridView) activity.findViewById(R.id.presentContent);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					gd.select_index = position;
				}
			});
			int[] radios = { R.id.prsentradiotoother, R.id.prsentradiotome, R.id.prsentradiotoall };
			for (int i = 0; i < radios.length; i++) {
				final int nflag = i;
				activity.findViewById(radios[i]).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gd.send_nflag = nflag;
						show_gift();
					}
				});
			}
			activity.findViewById(R.id.present_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gd.show_flag = false;
					gd.init_flag = false;
					hide_midlayout();
					activity.set_requestdata("REQUEST_SEND_GIFT");
				}
			});
		}
		gd.show_flag = true;
		if (activity.findViewById(R.id.game_layout_gift).getVisibility() != View.VISIBLE) {
			toggle_panel(R.id.game_layout_gift);
		}
		for (int i = 0; i < types.getChildCount(); i++) {
			types.getChildAt(i).setEnabled(i != gd.tag_index);
		}
		GridView grid = (GridView) activity.findViewById(R.id.presentContent);
		// The grid is rebuilt from the current type on every call and the stored selection is
		// checked again.
		grid.setAdapter(new GiftAdapter(activity, gd.getGiftEntityOfGiftType(), gameinfo.roomdata.blind));
		grid.setItemChecked(gd.select_index, true);
		// With no selected player the send-to-other option hides, though its label is still set.
		String other = gameinfo.get_username(gameinfo.selected_seatid);
		activity.findViewById(R.id.prsentradiotoother).setVisibility(other == null ? View.GONE : View.VISIBLE);
		((TextView) activity.findViewById(R.id.prsentradiotoother_tv)).setText("送给" + other);
		activity.findViewById(R.id.prsentradiotoother_iv).setVisibility(gd.send_nflag == 0 ? View.VISIBLE : View.INVISIBLE);
		activity.findViewById(R.id.prsentradiotome_iv).setVisibility(gd.send_nflag == 1 ? View.VISIBLE : View.INVISIBLE);
		activity.findViewById(R.id.prsentradiotoall_iv).setVisibility(gd.send_nflag == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	/** A gift sent: its picture at each receiver's seat; the sender paid for it. */
	void show_receivegift() {
		ReceiveGiftData received = (ReceiveGiftData) activity.get_requstdata("rGiftData");
		GiftData gd = (GiftData) activity.get_requstdata("giftdata");
		// giftId must be a numeric string, or parseInt throws NumberFormatException; an unknown id
		// gives a null gift and no pictures.
		GiftData.GiftEntity gift = gd.get_ge_byid(Integer.parseInt(received.giftId));
		SeatInfo sender = gameinfo.get_seatinfo(received.sendSeatId);
		if (sender != null) {
			// chips is cast to int, so a value beyond the int range would wrap.
			sender.betcount = (int) received.chips;
			draw_seat(received.sendSeatId);
		}
		PlayerInfo me = gameinfo.get_playerinfo(gameinfo.myuserid);
		if (received.sendUserId == gameinfo.myuserid && me != null) {
			me.coins = received.coins;
		}
		for (int i = 0; i < received.recvList.length; i++) {
			// Column 1 of each receiver row is the seat; rows with a seat outside 1 to 9 are
			// skipped.
			int seatid = received.recvList[i][1];
			if (seatid < 1 || seatid > 9 || gift == null) {
				continue;
			}
			ImageView iv = (ImageView) seat_view(seatid).findViewById(R.id.playerrect_gift);
			// The picture prefers a file named with suffix 1, then the plain file name, then the
			// built-in resid.
			String file = activity.fileIsExists(gift.filename + "1") ? gift.filename + "1" : gift.filename;
			Bitmap bmp = activity.fileIsExists(file) ? activity.get_bitmap_byname(file) : null;
			if (bmp != null) {
				iv.setImageBitmap(bmp);
			} else {
				iv.setImageResource(gift.resid);
			}
			iv.setVisibility(View.VISIBLE);
		}
	}

	void show_sound() {
		// Each call toggles the panel, but the seek bars are set from the saved settings either
		// way.
		toggle_panel(R.id.game_layout_sound);
		View sound = activity.findViewById(R.id.game_layout_sound);
		((SeekBar) sound.findViewById(R.id.gamesound_seekbar)).setProgress(DzpkConfiguration.get_gamesound_percent());
		((SeekBar) sound.findViewById(R.id.commendlanguagesound_seekbar)).setProgress(DzpkConfiguration.get_clsound_percent());
	}
}
