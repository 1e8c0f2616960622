package gfan.com.bole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** J12 entering a room, J18 a hand played against the stand-in's opponent. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static GameInfo game(DzpkActivity activity) {
		return (GameInfo) activity.get_requstdata("game");
	}

	/** From the lobby, the first room of the list: the table shows. */
	static DzpkActivity table(String name) throws Exception {
		DzpkActivity activity = LobbyTest.lobby(name);
		ListView rooms = activity.findViewById(R.id.arearoom_listview);
		rooms.getAdapter().getView(0, null, rooms).performClick();
		assertTrue(StandIn.waitFor(() -> activity.isShowView(4)
				&& activity.findViewById(R.id.sitdown1).getVisibility() == View.VISIBLE, 20000));
		return activity;
	}

	/** Sits at seat 1 with the buy-in chosen on the panel; the hand starts with two cards. */
	static void sit(DzpkActivity activity, int percent) throws Exception {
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
			sum += seat == null || seat.id == 0 ? 0 : seat.betcount;
		}
		return sum;
	}

	@Test
	public void quickStartSeatsThePlayer() throws Exception {
		DzpkActivity activity = LobbyTest.lobby("quinn");
		activity.findViewById(R.id.area_up_layout_quickstart_textview).performClick();
		assertTrue(StandIn.waitFor(() -> activity.isShowView(4) && game(activity) != null && game(activity).sitdown_flag, 30000));
		assertEquals(game(activity).roomdata.minChips, game(activity).get_mychips());
	}

	@Test
	public void aWholeHandIsPlayedAndPaid() throws Exception {
		DzpkActivity activity = table("rita");
		GameInfo game = game(activity);
		assertTrue(((TextView) activity.findViewById(R.id.roomlu_name)).getText().toString().contains("50/100"));
		sit(activity, 100);
		assertEquals(20000, game.maxbuyin);
		int total = 20000 + 20000;
		// check when free, else call, every street to the showdown
		while (!StandIn.waitFor(() -> game.awards_index >= 1, 100)) {
			if (myTurn(activity) && game.current_operate_nfag == 0) {
				if (game.get_public_card() != null && game.cpp.call == 0) {
					// a new betting round: the bets of the last went to the pot, seat 1's too
					assertEquals(0, game.get_seatinfo(1).chipin);
				}
				int button = activity.findViewById(R.id.bet_choose_layout_tv1).isEnabled()
						? R.id.bet_choose_layout_tv1 : R.id.bet_choose_layout_tv3;
				activity.findViewById(button).performClick();
			}
			assertTrue(game.get_public_card() == null || game.get_seatcount() == 2);
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.publiccard_layout_iv5).getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.win_icon)).getText().toString().contains("赢得"));
		assertEquals(total, chips(activity));
		// the next hand is asked for and dealt
		assertTrue(StandIn.waitFor(() -> game.gamestart_flag, 20000));
	}
}
