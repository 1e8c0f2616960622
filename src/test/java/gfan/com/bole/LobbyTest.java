/*
 * Robolectric tests that drive the lobby of DzpkActivity against the game server reached through
 * the StandIn helpers. They cover room categories and blinds, a cut room configuration, the
 * friends list with deleting and tracking, ranking order and photos, and the bank panel from
 * set-up through password recovery. lobby() signs a player in, opens the room list and returns
 * only once it can be clicked. rows, text and child read adapters and child views so the
 * assertions see what a row would render. Server replies arrive asynchronously, so most checks
 * poll with StandIn.waitFor, whose limits are in milliseconds.
 */
package gfan.com.bole;

import static gfan.com.bole.StandIn.click;
import static gfan.com.bole.StandIn.toast;
import static gfan.com.bole.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gfan.com.bole.Data.ProofBoxInfo;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The lobby: rooms, friends, rankings, bank. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {

	/**
	 * Starts from the menu StandIn.menu reaches for this name, then opens the room list. It blocks
	 * for up to 20 s until view 3 shows, the room list has at least one row and the progress bar
	 * is hidden. If that never happens, the assertion fails the calling test. It returns the same
	 * activity it was given.
	 */
	static DzpkActivity lobby(String name) throws Exception {
		DzpkActivity activity = StandIn.menu(name);
		activity.findViewById(R.id.menu_button_layout_entergame_imageview).performClick();
		// its buttons answer once the room list's progress bar is gone
		assertTrue(StandIn.waitFor(() -> activity.isShowView(3) && rows(activity, R.id.arearoom_listview) > 0
				&& activity.findViewById(R.id.area_layout_progressbar).getVisibility() != View.VISIBLE, 20000));
		return activity;
	}

	/**
	 * Returns 0 while the list has no adapter yet, so waitFor conditions can poll before the first
	 * server reply without a NullPointerException.
	 */
	static int rows(DzpkActivity activity, int list) {
		ListAdapter adapter = ((ListView) activity.findViewById(list)).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * Builds the row's view from the adapter with no convertView instead of reading an on-screen
	 * child, so a row that is scrolled off or not yet laid out can still be read. The list must
	 * already have an adapter, and id must name a TextView inside the row.
	 */
	static String text(DzpkActivity activity, int list, int row, int id) {
		ListView lv = activity.findViewById(list);
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * The index counts the container's direct children only. In the category bars, the child that
	 * is disabled is the one currently chosen.
	 */
	static View child(DzpkActivity activity, int id, int i) {
		return ((ViewGroup) activity.findViewById(id)).getChildAt(i);
	}

	@Test
	public void roomsOfTheChosenCategory() throws Exception {
		DzpkActivity activity = lobby("frank");
		// 22000 cash picks the third category ("中级": blind 100)
		assertFalse(child(activity, R.id.area_down_layout_linearlayout, 2).isEnabled());
		assertEquals("50/100", text(activity, R.id.arearoom_listview, 0, R.id.blind));
		assertEquals("2000", text(activity, R.id.arearoom_listview, 0, R.id.minchip));
		// Choosing the second upper tab reloads the list; the wait ends when the first room's name
		// ends in 211. Choosing the fourth lower tab then brings rooms whose second row ends in
		// 242, with blinds 250/500.
		child(activity, R.id.area_up_layout_cate_linearlayout, 1).performClick();
		assertTrue(StandIn.waitFor(() -> text(activity, R.id.arearoom_listview, 0, R.id.roomname).endsWith("211"), 10000));
		child(activity, R.id.area_down_layout_linearlayout, 3).performClick();
		assertTrue(StandIn.waitFor(() -> text(activity, R.id.arearoom_listview, 1, R.id.roomname).endsWith("242"), 10000));
		assertEquals("250/500", text(activity, R.id.arearoom_listview, 1, R.id.blind));
		// The back arrow leaves the lobby for view 2, the menu.
		click(activity, R.id.area_up_layout_back_imageview);
		assertTrue(activity.isShowView(2));
	}

	@Test
	public void aCutRoomConfigurationIsAConnectError() throws Exception {
		DzpkActivity activity = StandIn.menu("owen");
		// With the server's propertyBytes set to 300, entering the lobby must end in the
		// connect-failure dialog with its retry message, and view 3 must never show.
		StandIn.server().propertyBytes = 300;
		try {
			click(activity, R.id.menu_button_layout_entergame_imageview);
			assertEquals("网络连接失败，请退出重试!", shadowOf(GameTest.dialog("连接失败")).getMessage().toString());
			assertFalse(activity.isShowView(3));
		} finally {
			// Put back in finally, so tests run after this one find the unlimited value even if an
			// assertion failed.
			StandIn.server().propertyBytes = Integer.MAX_VALUE;
		}
	}

	@Test
	public void friendsMadeAtTheTableListedDeletedAndTracked() throws Exception {
		// Registering returns JSON, and the first entry of result.list is taken as dora's user id
		// for the raw socket below.
		int dora = StandIn.register("dora").getJSONObject("result").getJSONArray("list").getInt(0);
		DzpkActivity activity = GameTest.table("ivan", 1, 1, 1);
		// A second player joins through a plain socket into room 222 and sits at seat 1 with a
		// 1000 buy-in. The socket is closed in finally whatever happens.
		Socket table = StandIn.enter(dora, 222);
		StandIn.send(table, dora, "REQUEST_SIT_DOWN", "\"seatId\":1,\"buyin\":1000");
		try {
			// ivan watches dora and the opponent play; whose turn it is shows its countdown
			assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.playerrect1).findViewById(R.id.playerrect_process_iv)
					.getVisibility() == View.VISIBLE || activity.findViewById(R.id.playerrect5).findViewById(R.id.playerrect_process_iv)
					.getVisibility() == View.VISIBLE, 10000));
			// ivan asks the opponent, who agrees; dora asks ivan, who agrees
			SocialTest.profile(activity);
			click(activity, R.id.player_info_bt_layout_bt4);
			assertTrue(StandIn.waitFor(() -> SocialTest.text(activity, R.id.ask_ans_friend_layout_info_tv).endsWith("同意了你的好友请求"), 10000));
			click(activity, R.id.ask_ans_friend_layout_confirm_tv);
			// Dora's request goes out as a raw message whose recvUserId is ivan's own id, read
			// from the activity's GameInfo.
			StandIn.send(table, dora, "REQUEST_ASK_FRIENDS", "\"recvUserId\":" + GameTest.game(activity).myuserid + ",\"recvSeatId\":0");
			assertTrue(StandIn.waitFor(() -> SocialTest.text(activity, R.id.ask_ans_friend_layout_info_tv).equals("dora 请求加你为好友"), 10000));
			click(activity, R.id.ask_ans_friend_layout_agree_tv);
			// leaving while the hand goes on: the lobby with its rooms
			click(activity, R.id.game_menu_tv);
			click(activity, R.id.game_layout_return_tv);
			assertTrue(StandIn.waitFor(() -> activity.isShowView(3) && rows(activity, R.id.arearoom_listview) > 0, 20000));
			// The friends tab should list exactly two rows, the opponent accepted first and dora.
			click(activity, R.id.area_up_layout_bt2_textview);
			assertTrue(StandIn.waitFor(() -> rows(activity, R.id.area_popup_listview) == 2, 10000));
			// The order of the two rows is not fixed, so the row to delete is whichever one is not
			// dora. After the delete, only dora's row is left.
			int robot = text(activity, R.id.area_popup_listview, 0, R.id.friend_playername_tv).equals("dora") ? 1 : 0;
			ListView lv = activity.findViewById(R.id.area_popup_listview);
			lv.getAdapter().getView(robot, null, lv).findViewById(R.id.friend_deletegf_tv).performClick();
			assertTrue(StandIn.waitFor(() -> rows(activity, R.id.area_popup_listview) == 1, 10000));
			assertEquals("dora", text(activity, R.id.area_popup_listview, 0, R.id.friend_playername_tv));
			// tracking dora enters her room
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.friend_trackinggf_tv).performClick();
			// Tracking succeeds only when the table view (4) shows and its room data names room
			// 222, the room dora's socket entered.
			assertTrue(StandIn.waitFor(() -> activity.isShowView(4) && GameTest.game(activity).roomdata != null
					&& GameTest.game(activity).roomdata.rid == 222, 20000));
		} finally {
			table.close();
		}
	}

	@Test
	public void rankingsSortedByCashWithEachPhoto() throws Exception {
		// A second registered player guarantees at least two ranking rows. Her id is used to form
		// the expected picture name "photo" + id.
		int judy = StandIn.register("judy").getJSONObject("result").getJSONArray("list").getInt(0);
		DzpkActivity activity = lobby("kent");
		click(activity, R.id.area_up_layout_bt3_textview);
		assertTrue(StandIn.waitFor(() -> rows(activity, R.id.area_popup_listview) >= 2, 10000));
		// The disabled world tab is the selected one. Its first row is ranked "1".
		assertFalse(activity.findViewById(R.id.rank_world_tv).isEnabled());
		assertEquals("1", text(activity, R.id.area_popup_listview, 0, R.id.rank_tv));
		// judy's row shows the photo the server holds for her, not the default head
		ListView lv = activity.findViewById(R.id.area_popup_listview);
		int row = 0;
		// This is a linear search by name; the list is expected to contain judy, and the search
		// stops at her row.
		while (!"judy".equals(text(activity, R.id.area_popup_listview, row, R.id.friend_playername_tv))) {
			row++;
		}
		final int judyRow = row;
		// Polled for up to 10 s because the photo can arrive after the row itself is drawn.
		assertTrue(StandIn.waitFor(() -> StandIn.shows(activity, "photo" + judy,
				lv.getAdapter().getView(judyRow, null, lv).findViewById(R.id.friend_playerhead_iv)), 10000));
		// Switching to the friends ranking re-enables the world tab. The loop then checks that
		// each row's cash is no greater than the row above it.
		click(activity, R.id.rank_gf_tv);
		assertTrue(activity.findViewById(R.id.rank_world_tv).isEnabled());
		int n = rows(activity, R.id.area_popup_listview);
		for (int i = 1; i < n; i++) {
			assertTrue(cash(activity, i - 1) >= cash(activity, i));
		}
	}

	static int cash(DzpkActivity activity, int row) {
		// Drops the first two characters of the assets text and parses the rest. For example, a
		// text made of a two-character prefix followed by 22000 gives 22000.
		return Integer.parseInt(text(activity, R.id.area_popup_listview, row, R.id.friend_playerassets_tv).substring(2));
	}

	@Test
	public void bankOpenDepositWithdrawAndPassword() throws Exception {
		DzpkActivity activity = lobby("lena");
		// The same ProofBoxInfo instance the activity updates. The later checks read its
		// step_nflag, cash and bank_cash after each server reply.
		ProofBoxInfo bank = (ProofBoxInfo) activity.get_requstdata("proofboxinfo");
		click(activity, R.id.area_up_layout_bt1_textview);
		assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// On the first visit, a dialog offers to open a bank; its positive button leads to the
		// set-up panel.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.open_proofbox_linearlayout).getVisibility() == View.VISIBLE, 5000));
		// the set-up panel refuses a bad mail and a mismatch
		type(activity, R.id.proofbox_opened_mail_input, "not a mail");
		// The mail format is checked before the two passwords, so an invalid mail is refused even
		// though the password fields are still empty.
		click(activity, R.id.poofbox_confirm_tv);
		assertEquals("邮箱不合法！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.proofbox_opened_mail_input, "lena@example.com");
		type(activity, R.id.proofbox_opened_setproofboxpwd_input, "1234");
		type(activity, R.id.proofbox_opened_confirmproofboxpwd_input, "4321");
		click(activity, R.id.poofbox_confirm_tv);
		assertEquals("两次密码输入不一致，请重新填写！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.proofbox_opened_confirmproofboxpwd_input, "1234");
		click(activity, R.id.poofbox_confirm_tv);
		assertTrue(toast("恭喜你，保险箱注册成功！"));
		// enter with the password
		assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.openup_proofbox_linearlayout).getVisibility() == View.VISIBLE, 5000));
		type(activity, R.id.proofbox_openup_pwd_input, "1234");
		click(activity, R.id.poofbox_confirm_tv);
		// step_nflag reaching 2 marks the deposit and withdraw step. Later, the value 1 marks the
		// password step.
		assertTrue(StandIn.waitFor(() -> bank.step_nflag == 2, 10000));
		// deposit: more than the cash is refused, then 5000 goes in
		type(activity, R.id.proofbox_opeate_storein_input, "999999");
		click(activity, R.id.poofbox_confirm_tv);
		assertEquals("目前您的现金小于您要存入的数量，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.proofbox_opeate_storein_input, "5000");
		click(activity, R.id.poofbox_confirm_tv);
		assertTrue(toast("存入成功！"));
		// The deposit moves 5000 out of the starting cash, StandIn.CASH, into bank_cash.
		assertEquals(StandIn.CASH - 5000, bank.cash);
		assertEquals(5000, bank.bank_cash);
		// more digits than an int holds is more than the cash too
		type(activity, R.id.proofbox_opeate_storein_input, "99999999999");
		click(activity, R.id.poofbox_confirm_tv);
		assertEquals("目前您的现金小于您要存入的数量，请重新输入！", ShadowToast.getTextOfLatestToast());
		// withdraw: more than the savings is refused, then 2000 comes out
		click(activity, R.id.proofbox_takeout_tv);
		type(activity, R.id.proofbox_opeate_takeout_input, "6000");
		click(activity, R.id.poofbox_confirm_tv);
		assertEquals("目前您的存款小于您要取出的数量，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.proofbox_opeate_takeout_input, "2000");
		click(activity, R.id.poofbox_confirm_tv);
		assertTrue(toast("取出成功！"));
		assertEquals(StandIn.CASH - 3000, bank.cash);
		assertEquals(3000, bank.bank_cash);
		// An eleven-digit amount is also refused as more than the savings, just as it was for
		// deposits.
		type(activity, R.id.proofbox_opeate_takeout_input, "99999999999");
		click(activity, R.id.poofbox_confirm_tv);
		assertEquals("目前您的存款小于您要取出的数量，请重新输入！", ShadowToast.getTextOfLatestToast());
		// change the password: a wrong old one is refused by the server
		click(activity, R.id.proofbox_modifypwd_tv);
		type(activity, R.id.proofbox_operate_oldpwd_input, "0000");
		type(activity, R.id.proofbox_operate_newpwd_input, "5678");
		type(activity, R.id.proofbox_confirm_newpwd_input, "5678");
		click(activity, R.id.poofbox_confirm_tv);
		// The refusal of a wrong old password comes from the server, so the test waits for the
		// toast rather than reading the latest one.
		assertTrue(toast("操作失败，原始密码不正确，请重新输入！"));
		type(activity, R.id.proofbox_operate_oldpwd_input, "1234");
		type(activity, R.id.proofbox_operate_newpwd_input, "5678");
		type(activity, R.id.proofbox_confirm_newpwd_input, "5678");
		click(activity, R.id.poofbox_confirm_tv);
		assertTrue(toast("更改保险箱密码成功！"));
		// entering again asks for the password; recovering it mails it
		click(activity, R.id.area_up_layout_bt1_textview);
		assertTrue(StandIn.waitFor(() -> bank.step_nflag == 1, 10000));
		click(activity, R.id.poofbox_retrievepwd_tv);
		// The comparison is by identity: it waits for a dialog newer than the first set-up dialog,
		// and that new dialog carries the mailed-password message.
		assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog, 10000));
		assertEquals("密码信息已发送到您注册保险箱时的邮箱，请登陆您的保险箱查看！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
