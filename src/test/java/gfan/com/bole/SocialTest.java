/*
 * Robolectric tests of social actions at a table with one opponent at seat 5. They cover masked
 * chat and preset phrases with their sound clips, paid emoticons, chip gifts with their limits,
 * friend requests both ways, and gifts to everyone. They also check that a watcher with no chips
 * is refused. item, text, readable and profile are shared with other tests: profile opens the
 * opponent's panel and waits until its record has loaded. Clips play through Robolectric's
 * media-player shadow, given a media duration and a raised volume.
 */
package gfan.com.bole;

import static gfan.com.bole.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import gfan.com.bole.Data.ChatInfo;
import gfan.com.bole.Data.GameInfo;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** At the table: chat, emoticons, profile and chips, gifts, friend requests. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	static void item(DzpkActivity activity, int id, int position) {
		AdapterView<?> list = activity.findViewById(id);
		// Clicks a freshly built row view and passes the position as its id as well. A listener
		// that reads either one sees the same item.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(DzpkActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a field's typed text stands out from its panel: a contrast of at least 4.5 to 1. */
	static boolean readable(DzpkActivity activity, int field, int panel) {
		// Color.luminance gives relative luminance from 0 to 1. For white on black, (1 + 0.05) /
		// (0 + 0.05) = 21, which passes the 4.5 ratio. The panel's background must be a
		// ColorDrawable, or the cast fails.
		float text = Color.luminance(((TextView) activity.findViewById(field)).getCurrentTextColor());
		float back = Color.luminance(((ColorDrawable) activity.findViewById(panel).getBackground()).getColor());
		return (Math.max(text, back) + 0.05f) / (Math.min(text, back) + 0.05f) >= 4.5f;
	}

	/** The opponent's photo (seat 5), then its profile panel. */
	static void profile(DzpkActivity activity) throws Exception {
		// Taps the table area, then the seat-5 thumbnail. The panel counts as loaded once its
		// record text starts with "胜".
		click(activity, R.id.game_layout_mid_relativelayout);
		activity.findViewById(R.id.playerrect5).findViewById(R.id.playerrect_thumbnail).performClick();
		assertTrue(StandIn.waitFor(() -> text(activity, R.id.player_info_record1).startsWith("胜"), 10000));
	}

	@Test
	public void chatTextIsMaskedAndPhrasesAreSent() throws Exception {
		// a phone with its media volume up, whose players play the phrases' clips
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// Every media source reports a 500 ms duration with no preparation delay, so the clips'
		// players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		DzpkActivity activity = GameTest.table("abby", 0, 2, 1);
		GameTest.sit(activity, 0);
		ChatInfo chat = (ChatInfo) activity.get_requstdata("chatinfo");
		click(activity, R.id.chatface_iv);
		// The phrase list has one row per entry in ChatInfo.commend_language.
		assertEquals(chat.commend_language.length, ((AdapterView<?>) activity.findViewById(R.id.face_popup_layout_lv)).getAdapter().getCount());
		((EditText) activity.findViewById(R.id.face_popup_layout_input)).setText("你好傻瓜");
		assertTrue(readable(activity, R.id.face_popup_layout_input, R.id.game_layout_facelayout));
		// The masked word becomes a single "*", and the masked text shows in seat 1's chat bubble.
		click(activity, R.id.face_popup_layout_send_textview);
		assertTrue(StandIn.waitFor(() -> "你好*".equals(text(activity, R.id.playerchat_1)), 10000));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playerchat_1).getVisibility());
		click(activity, R.id.chatface_iv);
		click(activity, R.id.face_popup_bt_layout_bt1);
		// The history tab lists the message prefixed with the sender's name and a full-width
		// colon.
		assertEquals("abby：你好*", ((AdapterView<?>) activity.findViewById(R.id.face_popup_layout_lv)).getAdapter().getItem(0));
		click(activity, R.id.face_popup_bt_layout_bt2);
		item(activity, R.id.face_popup_layout_lv, 2);
		assertTrue(StandIn.waitFor(() -> chat.commend_language[2].equals(text(activity, R.id.playerchat_1)), 10000));
		// each phrase's sound: the player of the one before is let go when the next plays
		MediaPlayer first = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mm"), "mp3");
		click(activity, R.id.chatface_iv);
		item(activity, R.id.face_popup_layout_lv, 9);
		assertTrue(StandIn.waitFor(() -> chat.commend_language[9].equals(text(activity, R.id.playerchat_1)), 10000));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void keywordsAreMasked() throws Exception {
		DzpkActivity activity = StandIn.start();
		// Polls until plain text comes back unchanged, before any masks are checked.
		assertTrue(StandIn.waitFor(() -> activity.Operate_KeyWord("x").equals("x"), 5000));
		// Each matched word becomes one "*". The space between two matches is kept, and a lone "*"
		// stays as it is.
		assertEquals("你好**", activity.Operate_KeyWord("你好傻瓜笨蛋"));
		assertEquals("* *", activity.Operate_KeyWord("fuck fuck"));
		assertEquals("*", activity.Operate_KeyWord("*"));
	}

	@Test
	public void emoticonChipsAndTheOpponentsFriendRequest() throws Exception {
		DzpkActivity activity = GameTest.table("bert", 0, 0, 1);
		GameInfo game = GameTest.game(activity);
		GameTest.sit(activity, 0);
		// The emoticon tab, a face, played at the seat for half a blind
		click(activity, R.id.chatface_iv);
		click(activity, R.id.face_popup_bt_layout_bt3);
		// The emoticon tab holds four faces. Playing the second one costs 5 chips, half the blind
		// the comment above names.
		assertEquals(4, ((AdapterView<?>) activity.findViewById(R.id.face_layout_gv)).getAdapter().getCount());
		int before = game.get_mychips();
		item(activity, R.id.face_layout_gv, 1);
		assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.playerface_1).getVisibility() == View.VISIBLE, 10000));
		assertEquals(before - 5, game.get_mychips());
		// The opponent's profile, all the chips sent to it, then a second send refused
		profile(activity);
		int mine = game.get_mychips(), theirs = game.get_seatinfo(5).betcount;
		((EditText) activity.findViewById(R.id.playerinfo_layout_input)).setText("99999999999");
		// An eleven-digit amount is cut down to all the player's own chips. Sending it leaves 0,
		// and the opponent's betcount grows by the same amount.
		assertEquals("" + mine, text(activity, R.id.playerinfo_layout_input));
		assertTrue(readable(activity, R.id.playerinfo_layout_input, R.id.game_layout_playerinfo));
		click(activity, R.id.player_info_bt_layout_bt1);
		assertTrue(StandIn.waitFor(() -> game.get_mychips() == 0, 10000));
		assertEquals(theirs + mine, game.get_seatinfo(5).betcount);
		// The opponent thanks with a friend request; agreeing answers it
		assertTrue(StandIn.waitFor(() -> text(activity, R.id.ask_ans_friend_layout_info_tv).endsWith("请求加你为好友"), 10000));
		click(activity, R.id.ask_ans_friend_layout_agree_tv);
		// Agreeing empties the list of pending friend requests in GameInfo.
		assertEquals(0, game.af_v.size());
		profile(activity);
		((EditText) activity.findViewById(R.id.playerinfo_layout_input)).setText("1");
		click(activity, R.id.player_info_bt_layout_bt1);
		// Only one chip gift per hand to the same player is allowed.
		assertEquals("本局您已给TA送过筹码了，请等到下一局再送！", ShadowToast.getTextOfLatestToast());
		// too few chips for an emoticon, or a gift
		click(activity, R.id.chatface_iv);
		click(activity, R.id.face_popup_bt_layout_bt3);
		item(activity, R.id.face_layout_gv, 0);
		// With no chips left, the emoticon is refused with a toast, and buying a gift is refused
		// with a dialog.
		assertEquals("对不起，你携带的筹码不足发表情", ShadowToast.getTextOfLatestToast());
		profile(activity);
		click(activity, R.id.player_info_bt_layout_bt2);
		click(activity, R.id.present_send);
		assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("购买失败", shadowOf(refused).getTitle().toString());
	}

	@Test
	public void giftToAllAndAskingForAFriend() throws Exception {
		DzpkActivity activity = GameTest.table("cara", 0, 1, 1);
		GameInfo game = GameTest.game(activity);
		GameTest.sit(activity, 0);
		// Asking the opponent, who agrees
		profile(activity);
		click(activity, R.id.player_info_bt_layout_bt4);
		assertTrue(StandIn.waitFor(() -> text(activity, R.id.ask_ans_friend_layout_info_tv).endsWith("同意了你的好友请求"), 10000));
		click(activity, R.id.ask_ans_friend_layout_confirm_tv);
		// The gift panel with the gifts' pictures, the first gift to everyone at the table
		assertTrue(StandIn.waitFor(() -> activity.fileIsExists("gift1000.gif1"), 10000));
		profile(activity);
		click(activity, R.id.player_info_bt_layout_bt2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.game_layout_gift).getVisibility());
		AdapterView<?> grid = activity.findViewById(R.id.presentContent);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(StandIn.shows(activity, "gift1000.gif", grid.getAdapter().getView(0, null, grid).findViewById(R.id.gift_rect_gift)));
		click(activity, R.id.prsentradiotoall);
		int before = game.get_mychips();
		click(activity, R.id.present_send);
		assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.playerrect1).findViewById(R.id.playerrect_gift).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.playerrect5).findViewById(R.id.playerrect_gift).getVisibility() == View.VISIBLE, 10000));
		assertTrue(StandIn.shows(activity, "gift1000.gif1", activity.findViewById(R.id.playerrect5).findViewById(R.id.playerrect_gift)));
		// Sending to everyone puts the gift on seats 1 and 5 and lowers chips by 2 * 50 * 2 = 200
		// in total.
		assertEquals(before - 2 * 50 * 2, game.get_mychips());
	}

	@Test
	public void aWatchersChipGiftIsRefused() throws Exception {
		// A second player joins room 121 through a plain socket at seat 1. hugo never sits down.
		int gina = StandIn.register("gina").getJSONObject("result").getJSONArray("list").getInt(0);
		DzpkActivity activity = GameTest.table("hugo", 0, 1, 0);
		Socket table = StandIn.enter(gina, 121);
		StandIn.send(table, gina, "REQUEST_SIT_DOWN", "\"seatId\":1,\"buyin\":1000");
		try {
			// hugo only watches: the chip gift to the opponent finds no chips of his
			assertTrue(StandIn.waitFor(() -> GameTest.game(activity).get_seatinfo(5) != null && GameTest.game(activity).get_seatinfo(5).id != 0, 10000));
			profile(activity);
			click(activity, R.id.player_info_bt_layout_bt2);
			click(activity, R.id.present_send);
			AlertDialog refused = GameTest.dialog("购买失败");
			assertEquals("对不起,您携带的筹码,不足无法购买", shadowOf(refused).getMessage().toString());
			// The refusal dialog keeps hugo at the table (view 4) with sit-down button 2 still
			// shown.
			assertTrue(activity.isShowView(4));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.sitdown2).getVisibility());
		} finally {
			table.close();
		}
	}
}
