/*
 * Checks how DzpkActivity starts in three network states: Wi-Fi with GameServer answering, a
 * connected mobile network, and no network. Each test goes through StandIn.network, directly or by
 * way of StandIn.start. That call also starts the one shared GameServer and sets the system
 * properties that point the client at it, all before the activity is built.
 */
package gfan.com.bole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsLoginScreen() throws Exception {
		DzpkActivity activity = StandIn.start();
		assertNotNull(activity.findViewById(R.id.login));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reg).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.login_layout_progressbar).getVisibility());
		// the start's requests (version check, emoticon list) are answered without an error
		StandIn.waitFor(() -> false, 1500);
		// The condition above never holds, so the wait just runs the main looper for 1.5 s of real
		// time, letting the start-up answers arrive. Only after that does the absence of any alert
		// dialog show that none of them failed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isShowView(0));
	}

	@Test
	public void startsOnMobileData() throws Exception {
		StandIn.network(true);
		// network(true) is called only to start the server and set its properties. The Wi-Fi info
		// it installs is then replaced by this connected TYPE_MOBILE one.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		// The activity is built directly rather than through StandIn.start, so it meets the mobile
		// network installed just above.
		DzpkActivity activity = Robolectric.buildActivity(DzpkActivity.class).setup().get();
		assertTrue(activity.isShowView(0));
		assertNotNull(activity.findViewById(R.id.login));
	}

	@Test
	public void noNetworkShowsConnectError() throws Exception {
		// Passing false leaves the active network info null, so the connectivity manager reports
		// no network when the activity is created.
		StandIn.network(false);
		DzpkActivity activity = Robolectric.buildActivity(DzpkActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// Confirming the dialog is expected to finish the activity; waitFor gives it up to one
		// second of looper time.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(StandIn.waitFor(activity::isFinishing, 1000));
	}
}
