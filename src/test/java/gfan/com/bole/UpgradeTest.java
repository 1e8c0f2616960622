/*
 * Tests the upgrade offer by setting the shared GameServer's newestVersion. The server reports
 * that version in its REQUEST_CHECK_VERSION answer, with a download URL ending in
 * dz-<version>.apk. It serves that file only while the requested name matches newestVersion,
 * returning 150000 bytes derived from the version string; otherwise it answers 404. This lets each
 * test make the download succeed or fail.
 */
package gfan.com.bole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import gameserver.GameServer;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A newer version is offered at the start, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * The version is set before StandIn.start, so the check made during start-up already sees
	 * 1.0.1. The test then waits up to 10 s for the offer layout to become visible.
	 */
	static DzpkActivity offered() throws Exception {
		StandIn.server().newestVersion = "1.0.1";
		DzpkActivity activity = StandIn.start();
		assertTrue(StandIn.waitFor(() -> activity.findViewById(R.id.login_upgrade_layout).getVisibility() == View.VISIBLE, 10000));
		assertTrue(activity.isShowView(0));
		return activity;
	}

	/**
	 * StandIn.server is one static instance reused by every test class. The version is therefore
	 * put back to 0.0.0, the server's default, after each test.
	 */
	@After
	public void noNewerVersion() throws Exception {
		StandIn.server().newestVersion = "0.0.0";
	}

	@Test
	public void downloadWithProgressThenInstall() throws Exception {
		DzpkActivity activity = offered();
		assertTrue(((TextView) activity.findViewById(R.id.update_tip_rect_des_textview)).getText().toString()
				.contains("版本1.0.1"));
		activity.findViewById(R.id.upgrade_tip_rect_confirm_tv).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_upgrade_layout_ret).getVisibility());
		// The download runs while waitFor drives the looper. A started activity, the installer
		// intent, signals that it finished; the wait allows 30 s.
		assertTrue(StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("100%", ((TextView) activity.findViewById(R.id.update_rect_progress_textview)).getText().toString());
		// apk(version) seeds Random with the version's hashCode, so calling it again gives exactly
		// the bytes that were served, and these can be compared with the saved file.
		assertArrayEquals(GameServer.apk("1.0.1"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void cancelHidesTheOffer() throws Exception {
		DzpkActivity activity = offered();
		activity.findViewById(R.id.upgrade_tip_rect_cancel_tv).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.login_upgrade_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
	}

	@Test
	public void failedDownloadShowsItsMessage() throws Exception {
		DzpkActivity activity = offered();
		// the offered file is gone by the time the user confirms
		StandIn.server().newestVersion = "1.0.2";
		// The offer still names dz-1.0.1.apk, which no longer matches newestVersion, so the server
		// answers 404 with an empty body.
		activity.findViewById(R.id.upgrade_tip_rect_confirm_tv).performClick();
		String message = activity.getResources().getStringArray(R.array.downloadError)[0];
		assertTrue(StandIn.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
