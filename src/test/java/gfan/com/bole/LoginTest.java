/*
 * Robolectric tests of the login screen and of several checks on DzpkActivity. A new name signs in
 * to a menu showing its name, its starting cash, the daily bonus and two system mails. A refused
 * name shows a failure dialog and stays on view 0. The level, identity-number, play-time limit and
 * tourist-time checks are called directly with prepared inputs, without the server.
 */
package gfan.com.bole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in, register, the public checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void newNameIsRegisteredAndMenuShowsIt() throws Exception {
		DzpkActivity activity = StandIn.start();
		// Signing in with a name the server has not seen before registers it, then leads to the
		// menu (view 2).
		StandIn.signIn(activity, R.id.login, "alice");
		assertTrue(StandIn.waitFor(() -> activity.isShowView(2), 20000));
		assertEquals("alice", ((TextView) activity.findViewById(R.id.menu_info_layout_name)).getText().toString());
		assertEquals("" + StandIn.CASH, ((TextView) activity.findViewById(R.id.menu_info_layout_money)).getText().toString());
		// the first login of the day: the bonus popup
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_bound_layout).getVisibility());
		// The bonus popup's count must equal the server's GameServer.DAILY_BONUS.
		assertEquals("" + gameserver.GameServer.DAILY_BONUS, ((TextView) activity.findViewById(R.id.bound_count)).getText().toString());
		// the mails the server keeps for the new player: welcome, bonus
		assertTrue(StandIn.waitFor(() -> ((android.view.ViewGroup) activity
				.findViewById(R.id.menu_info_layout_sysinfo_linearlayout)).getChildCount() == 2, 10000));
	}

	@Test
	public void refusedLoginShowsItsDialog() throws Exception {
		DzpkActivity activity = StandIn.start();
		// A name with a space and "!" is refused. The failure dialog has its own title, the
		// progress bar returns to GONE and the screen stays on view 0.
		StandIn.signIn(activity, R.id.login, "bad name!");
		assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册失败", shadowOf(dialog).getTitle().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.login_layout_progressbar).getVisibility());
		assertTrue(activity.isShowView(0));
	}

	@Test
	public void registerReadsTheNameOnly() throws Exception {
		DzpkActivity activity = StandIn.start();
		StandIn.signIn(activity, R.id.reg, "bob");
		// The condition is never true, so this only lets one second pass for any request to
		// finish. Afterwards the register button, given just a name, has still left the screen on
		// view 0 with no progress bar.
		StandIn.waitFor(() -> false, 1000);
		assertTrue(activity.isShowView(0));
		assertEquals(View.GONE, activity.findViewById(R.id.login_layout_progressbar).getVisibility());
	}

	@Test
	public void levelComesFromTheExpTable() throws Exception {
		DzpkActivity activity = StandIn.start();
		// With no level table set, 250 stays at level 0 with all 250 as experience.
		assertArrayEquals(new int[] { 0, 250 }, activity.checkLevelAndExp(250));
		// With thresholds 100 and 200, each level subtracts its threshold. 99 stays below 100 and
		// remains level 0 with 99. 250 passes 100 and gives level 1 with 150 left. 400 passes both
		// and gives level 2 with 400 - 100 - 200 = 100 left. A negative amount stays at level 0
		// unchanged.
		activity.set_arrLeavel(new JSONArray("[[100],[200]]"));
		assertArrayEquals(new int[] { 0, 99 }, activity.checkLevelAndExp(99));
		assertArrayEquals(new int[] { 1, 150 }, activity.checkLevelAndExp(250));
		assertArrayEquals(new int[] { 2, 100 }, activity.checkLevelAndExp(400));
		assertArrayEquals(new int[] { 0, -5 }, activity.checkLevelAndExp(-5));
	}

	@Test
	public void identityNumbers() {
		// Accepted are an 18-digit number with check character X, a 15-digit number and the leap
		// day 1980-02-29. Refused are 29 February 1981, 31 April, month 13, a wrong check
		// character, and null, which returns false rather than throwing.
		assertTrue(DzpkActivity.check_idenid("11010519800131002X"));
		assertTrue(DzpkActivity.check_idenid("110105800430002"));
		assertTrue(DzpkActivity.check_idenid("110105198002290021"));
		assertFalse(DzpkActivity.check_idenid("110105198102290021"));
		assertFalse(DzpkActivity.check_idenid("110105198004310021"));
		assertFalse(DzpkActivity.check_idenid("110105198013010021"));
		assertFalse(DzpkActivity.check_idenid("11010519800131002Y"));
		assertFalse(DzpkActivity.check_idenid(null));
	}

	@Test
	public void playTimeLimitAndTouristTime() throws Exception {
		DzpkActivity activity = StandIn.start();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Birth dates are 1 January, so the age in whole years is exactly the difference in years.
		// 17 years means limited, 18 means not limited, and an unreadable id is treated as
		// limited.
		activity.check_IsNeededLimited("110105" + (year - 17) + "01010021");
		assertTrue(activity.playtime_needlimited);
		activity.check_IsNeededLimited("110105" + (year - 18) + "01010021");
		assertFalse(activity.playtime_needlimited);
		activity.check_IsNeededLimited("not an id");
		assertTrue(activity.playtime_needlimited);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// With no time recorded, or an unparseable one, the check returns true. A time of "now"
		// returns false, and one 35 minutes old returns true again.
		activity.time = null;
		assertTrue(activity.check_tourist_time());
		activity.time = df.format(new Date());
		assertFalse(activity.check_tourist_time());
		activity.time = df.format(new Date(System.currentTimeMillis() - 35 * 60000L));
		assertTrue(activity.check_tourist_time());
		activity.time = "garbage";
		assertTrue(activity.check_tourist_time());
	}
}
