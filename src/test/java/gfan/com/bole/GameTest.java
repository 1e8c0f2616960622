/*
 * Robolectric tests that play card tables through DzpkActivity. Each test enters the lobby under
 * its own name, opens a room picked by tab and row with table, and sits at seat 1 with sit. It
 * then clicks the table's buttons and checks GameInfo fields, read through get_requstdata, and the
 * visibility of views. Turns are spotted by the bet layout, chip totals are summed over the nine
 * seats, and dialogs are found by title among the shown ones. StandIn supplies registration, a
 * second client and the server's random source.
 */
package gfan.com.bole;

import static gfan.com.bole.StandIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import gfan.com.bole.Data.GameInfo;
import gfan.com.bole.Data.Data_Entity.SeatInfo;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Entering a room, a hand played against the stand-in's opponent. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * The table state that the activity keeps under the key game.
	 */
	static GameInfo game(DzpkActivity activity) {
		return (GameInfo) activity.get_requstdata("game");
	}

	/**
	 * From the lobby, a room of its own for each test: class, category and row of the lobby. The
	 * first rooms of class 1 are left to quick start.
	 */
	static DzpkActivity table(String name, int cls, int category, int row) throws Exception {
		// A fresh lobby for this user name.
		DzpkActivity activity = LobbyTest.lobby(name);
		// one tab at a time: each waits for its room list
		if (LobbyTest.child(activity, R.id.area_up_layout_cate_linearlayout, cls).isEnabled()) {
			LobbyTest.child(activity, R.id.area_up_layout_cate_linearlayout, cls).performClick();
			// For class 1 and row 1 the id is 212, so this waits until the first row's name ends
			// in 211, the class's first category.
			rooms(activity, (cls + 1) * 100 + 10 + row + 1);
		}
		if (LobbyTest.child(activity, R.id.area_down_layout_linearlayout, category).isEnabled()) {
			LobbyTest.child(activity, R.id.area_down_layout_linearlayout, category).performClick();
		}
		// For class 1, category 2 and row 1 the id is 232: the list must start at 231, and row
		// then picks 232.
		rooms(activity, (cls + 1) * 100 + (category + 1) * 10 + row + 1);
		ListView rooms = activity.findViewById(R.id.arearoom_listview);
		// Builds the row's view through the adapter and clicks it, as a tap would.
		rooms.getAdapter().getView(row, null, rooms).performClick();
		// Screen 4 is the table; the seat 1 button shows while that seat is free.
		assertTrue(StandIn.waitFor(() -> activity.isShowView(4)
				&& activity.findViewById(R.id.sitdown1).getVisibility() == View.VISIBLE, 20000));
		return activity;
	}

	static void rooms(DzpkActivity activity, int roomId) throws Exception {
		// Rounds the id down to its list's first room, so 232 gives 231; more than one row must be
		// shown.
		assertTrue(StandIn.waitFor(() -> LobbyTest.rows(activity, R.id.arearoom_listview) > 1
				&& LobbyTest.text(activity, R.id.arearoom_listview, 0, R.id.roomname).endsWith("" + (roomId / 10 * 10 + 1)), 10000));
	}

	/** Sits at seat 1 with the buy-in chosen on the panel; the hand starts with two cards. */
	static void sit(DzpkActivity activity, int percent) throws Exception {
		// The buy-in panel must open at once, with no wait.
		activity.findViewById(R.id.sitdown1).performClick();
		View panel = activity.findViewById(R.id.game_layout_buybet_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		((SeekBar) panel.findViewById(R.id.bet_operate_rect_seekbar)).setProgress(percent);
		panel.findViewById(R.id.buybet_layout_buyin_tv).performClick();
		assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.game_layout_goodcard2).getVisibility() == View.VISIBLE, 20000));
	}

	static boolean myTurn(DzpkActivity activity) {
		return activity.findViewById(R.id.bet_ref_layout).getVisibility() == View.VISIBLE;
	}

	static int chips(DzpkActivity activity) {
		int sum = 0;
		for (int i = 1; i <= 9; i++) {
			SeatInfo seat = game(activity).get_seatinfo(i);
			// Counts betcount only: chips already bet (chipin) or in the pot are left out, so the
			// sum matches the stacks only after a payout.
			sum += seat == null || seat.id == 0 ? 0 : seat.betcount;
		}
		return sum;
	}

	@Test
	public void quickStartSeatsThePlayer() throws Exception {
		DzpkActivity activity = LobbyTest.lobby("quinn");
		activity.findViewById(R.id.area_up_layout_quickstart_textview).performClick();
		// Quick start picks the room itself and seats the player; sitdown_flag marks the seat as
		// taken.
		assertTrue(StandIn.waitFor(() -> activity.isShowView(4) && game(activity) != null && game(activity).sitdown_flag, 30000));
		// The seat comes with the room's minimum chips.
		assertEquals(game(activity).roomdata.minChips, game(activity).get_mychips());
	}

	@Test
	public void aWholeHandIsPlayedAndPaid() throws Exception {
		DzpkActivity activity = table("rita", 1, 2, 1);
		GameInfo game = game(activity);
		// Room 232 is played at 50/100.
		assertTrue(((TextView) activity.findViewById(R.id.roomlu_name)).getText().toString().contains("50/100"));
		sit(activity, 100);
		// A full buy-in is the room's maximum, 20000.
		assertEquals(20000, game.maxbuyin);
		// The player's 20000 and the opponent's, which the payout must give back.
		int total = 20000 + 20000;
		// check when free, else call, every street to the showdown
		while (!StandIn.waitFor(() -> game.awards_index >= 1, 100)) {
			// Acts only on the player's turn and while current_operate_nfag is 0.
			if (myTurn(activity) && game.current_operate_nfag == 0) {
				if (game.get_public_card() != null && game.cpp.call == 0) {
					// a new betting round: the bets of the last went to the pot, seat 1's too
					assertEquals(0, game.get_seatinfo(1).chipin);
				}
				int button = activity.findViewById(R.id.bet_choose_layout_tv1).isEnabled()
						? R.id.bet_choose_layout_tv1 : R.id.bet_choose_layout_tv3;
				activity.findViewById(button).performClick();
			}
			// Once public cards are out, the table must still hold exactly the two players.
			assertTrue(game.get_public_card() == null || game.get_seatcount() == 2);
		}
		// The fifth board card shows: the hand went to the river.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.publiccard_layout_iv5).getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.win_icon)).getText().toString().contains("赢得"));
		// After the payout the two stacks sum to 40000 again.
		assertEquals(total, chips(activity));
		// the next hand is asked for and dealt; its flop shows its own three cards only
		assertTrue(StandIn.waitFor(() -> game.gamestart_flag, 20000));
		// The same acting as above, through click, until the next hand's flop.
		while (!StandIn.waitFor(() -> game.get_public_card() != null, 100)) {
			if (myTurn(activity) && game.current_operate_nfag == 0) {
				click(activity, activity.findViewById(R.id.bet_choose_layout_tv1).isEnabled()
						? R.id.bet_choose_layout_tv1 : R.id.bet_choose_layout_tv3);
			}
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.publiccard_layout_iv3).getVisibility());
		// The turn and river images that the last hand left visible must be hidden again.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.publiccard_layout_iv4).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.publiccard_layout_iv5).getVisibility());
	}

	@Test
	public void leavingAsTheHandEndsThenAnotherTable() throws Exception {
		DzpkActivity activity = table("ned", 1, 2, 0);
		sit(activity, 0);
		// leaving folds: the hand ends as the player goes, and the next table opens at once
		click(activity, R.id.game_menu_tv);
		click(activity, R.id.game_layout_return_tv);
		// Screen 3 is the room list; a third row must exist for the click below.
		assertTrue(StandIn.waitFor(() -> activity.isShowView(3) && LobbyTest.rows(activity, R.id.arearoom_listview) > 2, 20000));
		ListView rooms = activity.findViewById(R.id.arearoom_listview);
		rooms.getAdapter().getView(2, null, rooms).performClick();
		// Row 2 of the class 1, category 2 list is room 233.
		assertTrue(StandIn.waitFor(() -> activity.isShowView(4) && game(activity).roomdata.rid == 233
				&& activity.findViewById(R.id.sitdown1).getVisibility() == View.VISIBLE, 20000));
		// the old table's game over steps by
		StandIn.waitFor(() -> false, 5000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sitdown1).getVisibility());
		// The new table shows no winner: the old game over did not reach it.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.win_icon).getVisibility());
	}

	@Test
	public void sittingDownDuringTheGameOverPlaysTheNextHand() throws Exception {
		DzpkActivity activity = table("xavi", 1, 0, 2);
		GameInfo game = game(activity);
		sit(activity, 0);
		// standing up folds: the game over comes, then the stand-up, and the player sits down again at once
		click(activity, R.id.game_menu_tv);
		click(activity, R.id.game_layout_getup_tv);
		assertTrue(StandIn.waitFor(() -> !game.sitdown_flag, 20000));
		assertEquals(-1, game.awards_index);
		sit(activity, 0);
		// the next hand comes after the game over's steps: the player's turn with its buttons and countdown
		assertTrue(StandIn.waitFor(() -> game.awards_index >= 1 && game.gamestart_flag && myTurn(activity), 20000));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playerrect1).findViewById(R.id.playerrect_process_iv).getVisibility());
		click(activity, activity.findViewById(R.id.bet_choose_layout_tv1).isEnabled() ? R.id.bet_choose_layout_tv1 : R.id.bet_choose_layout_tv3);
		assertTrue(StandIn.waitFor(() -> game.get_public_card() != null, 20000));
		assertEquals(200 + 2000 - 2 * 10, chips(activity));
	}

	@Test
	public void aSeatTakenMeanwhileIsRefused() throws Exception {
		// Registers a second user; the first entry of result.list is her id.
		int ivy = StandIn.register("ivy").getJSONObject("result").getJSONArray("list").getInt(0);
		DzpkActivity activity = table("ines", 0, 2, 0);
		// She enters room 131, the room that table opens for class 0, category 2, row 0.
		java.net.Socket other = StandIn.enter(ivy, 131);
		try {
			// she takes seat 1 before the table on the screen has heard of it
			StandIn.send(other, ivy, "REQUEST_SIT_DOWN", "\"seatId\":1,\"buyin\":10000");
			// Gives her seat request a second to be handled before the player clicks.
			Thread.sleep(1000);
			click(activity, R.id.sitdown1);
			click(activity, R.id.buybet_layout_buyin_tv);
			// The server refuses the sit, so the dialog with this title must carry the taken-seat
			// message.
			assertEquals("座位上已经有人了，请重新选择!", shadowOf(dialog("坐下失败")).getMessage().toString());
		} finally {
			// Her connection is closed even when an assertion fails.
			other.close();
		}
	}

	@Test
	public void foldEndsTheHand() throws Exception {
		DzpkActivity activity = table("sam", 1, 0, 1);
		GameInfo game = game(activity);
		sit(activity, 0);
		assertTrue(StandIn.waitFor(() -> myTurn(activity), 10000));
		// The second bet button folds.
		click(activity, R.id.bet_choose_layout_tv2);
		assertTrue(StandIn.waitFor(() -> game.awards_index >= 1, 20000));
		// One player is left when the fold ends the hand.
		assertEquals(1, game.gameover_playercount);
		// The player's hole cards are hidden after the fold.
		assertEquals(View.GONE, activity.findViewById(R.id.game_layout_goodcard1).getVisibility());
		assertEquals(200 + 2000, chips(activity));
		assertTrue(game.get_mychips() < 200);
	}

	@Test
	public void raisePanelAndAllInLostStandsUpWithAlms() throws Exception {
		StandIn.server().random = new java.util.Random(3); // the table's first deck: seat 1 loses
		DzpkActivity activity = table("tina", 1, 3, 2);
		GameInfo game = game(activity);
		sit(activity, 100);
		assertTrue(StandIn.waitFor(() -> myTurn(activity), 10000));
		click(activity, R.id.bet_choose_layout_tv4);
		View panel = activity.findViewById(R.id.game_layout_addbet_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		((SeekBar) panel.findViewById(R.id.bet_operate_rect_seekbar)).setProgress(100);
		// The seek bar at 100 sets the raise to the player's whole stack.
		assertEquals(game.get_mychips(), game.current_addbet);
		assertEquals("" + game.current_addbet, ((TextView) panel.findViewById(R.id.bet_operate_rect_betcount_tv)).getText().toString());
		// both stacks go in: the opponent's covers the player's whole buy-in
		int pot = 2 * game.current_buyin;
		// Read before the all-in: seat 5's stack plus its bet is all it has, and winning adds the
		// player's buy-in, which seat 5's assets text must show after the hand.
		int theirs = game.get_seatinfo(5).betcount + game.get_seatinfo(5).chipin + game.current_buyin;
		panel.findViewById(R.id.addbet_layout_allin_tv).performClick();
		// Seat 1 has no chips left and shows operation 5 after going all in.
		assertTrue(StandIn.waitFor(() -> game.get_mychips() == 0 && game.get_seatinfo(1).operation == 5, 10000));
		// the opponent calls, the board runs out, the player loses everything
		assertTrue(StandIn.waitFor(() -> !game.sitdown_flag, 30000));
		assertTrue(StandIn.waitFor(() -> ("" + theirs).equals(text(activity, R.id.playerrect5)), 10000));
		AlertDialog alms = dialog("赠送救济金");
		// The alms dialog names the amount GameServer.ALMS.
		assertTrue(shadowOf(alms).getMessage().toString().contains("" + gameserver.GameServer.ALMS));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sitdown1).getVisibility());
		// The scrolling text reports the pot of both buy-ins.
		assertTrue(((TextView) activity.findViewById(R.id.scroll_tv)).getText().toString().contains("" + pot));
	}

	static String text(DzpkActivity activity, int seat) {
		// The assets text in the seat's frame, the chips it shows.
		return ((TextView) activity.findViewById(seat).findViewById(R.id.playerrect_assets)).getText().toString();
	}

	static AlertDialog dialog(String title) throws Exception {
		assertTrue(StandIn.waitFor(() -> {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle().toString())) {
					return true;
				}
			}
			return false;
		}, 20000));
		// The first search only decides the wait; this one returns the match, so null is reached
		// only if the dialog left the shown list between the two searches.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle().toString())) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void timeOutActsForThePlayer() throws Exception {
		DzpkActivity activity = table("uma", 1, 3, 1);
		GameInfo game = game(activity);
		sit(activity, 0);
		assertTrue(StandIn.waitFor(() -> myTurn(activity), 10000));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playerrect1).findViewById(R.id.playerrect_process_iv).getVisibility());
		// the big blind's turn with nothing to call: the time runs out and the client checks
		assertTrue(StandIn.waitFor(() -> game.timeout_flag && game.get_seatinfo(1).operation == 2, 30000));
		// One turn passed with no action by the player.
		assertEquals(1, game.nooperate_count);
		// The bet buttons are hidden once the client has acted.
		assertEquals(View.GONE, activity.findViewById(R.id.bet_ref_layout).getVisibility());
	}

	@Test
	public void preChoiceActsWhenTheTurnComes() throws Exception {
		DzpkActivity activity = table("vera", 0, 3, 1);
		GameInfo game = game(activity);
		sit(activity, 0);
		// the flop: the opponent acts first, the player ticks "check or fold" meanwhile
		assertTrue(StandIn.waitFor(() -> myTurn(activity), 10000));
		// Acts on the first turn so that the next round begins.
		click(activity, R.id.bet_choose_layout_tv1);
		assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.unbet_choose_layout_linearlayout1).getVisibility() == View.VISIBLE, 20000));
		// Ticks the pre-choice while the opponent acts; it is stored as flag 1.
		click(activity, R.id.unbet_choose_layout_linearlayout1);
		assertEquals(1, game.unbet_operate_nflag);
		// When the turn comes, the flag is cleared and seat 1 shows operation 2, the check.
		assertTrue(StandIn.waitFor(() -> game.unbet_operate_nflag == 0 && game.get_seatinfo(1).operation == 2
				&& game.get_public_card() != null, 20000));
		assertEquals(View.GONE, activity.findViewById(R.id.bet_ref_layout).getVisibility());
	}

	@Test
	public void standUpThenLeaveToTheLobby() throws Exception {
		DzpkActivity activity = table("walt", 1, 0, 0);
		GameInfo game = game(activity);
		sit(activity, 0);
		click(activity, R.id.game_menu_tv);
		click(activity, R.id.game_layout_getup_tv);
		// Standing up frees seat 1 and hides the hole cards.
		assertTrue(StandIn.waitFor(() -> !game.sitdown_flag && activity.findViewById(R.id.sitdown1).getVisibility() == View.VISIBLE, 20000));
		assertEquals(View.GONE, activity.findViewById(R.id.game_layout_goodcard1).getVisibility());
		// At the table: the sound panel, saved when it is closed
		click(activity, R.id.game_menu_tv);
		click(activity, R.id.game_sound_tv);
		((SeekBar) activity.findViewById(R.id.game_layout_sound).findViewById(R.id.gamesound_seekbar)).setProgress(40);
		// Clicking the table's middle closes the sound panel, which saves the volume.
		click(activity, R.id.game_layout_mid_relativelayout);
		// The saved volume percent is the seek bar's 40.
		assertEquals(40, gfan.com.bole.util.DzpkConfiguration.get_gamesound_percent());
		click(activity, R.id.game_menu_tv);
		click(activity, R.id.game_layout_return_tv);
		// Screen 3, the room list.
		assertTrue(StandIn.waitFor(() -> activity.isShowView(3), 20000));
	}
}
