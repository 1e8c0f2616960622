/*
 * Robolectric tests of what the server pushes to a player at a table. A second entry by the same
 * user into the room makes the first client show a dialog and return to the login screen, from
 * where signing in again reaches the menu. A shortened server keep-alive makes the client show a
 * timeout dialog and go back to the lobby. The server setting changed here is put back in finally.
 */
package gfan.com.bole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import gameserver.GameServer;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the server tells the table (alms, broadcast and no chips are in GameTest). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void sameUserEnteringElsewhereIsToldAndLoggedOut() throws Exception {
		DzpkActivity activity = GameTest.table("xena", 1, 1, 0);
		GameTest.sit(activity, 0);
		// A second connection enters with the same user id and room. Reading one line waits for
		// the server's reply, so the entry has been processed before the socket closes.
		Socket other = StandIn.enter(GameTest.game(activity).myuserid, GameTest.game(activity).roomdata.rid);
		new BufferedReader(new InputStreamReader(other.getInputStream())).readLine();
		other.close();
		AlertDialog dialog = GameTest.dialog("连接失败");
		assertEquals("您的账号在其他地方登录了，请重新登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(StandIn.waitFor(() -> activity.isShowView(0), 5000));
		// 0 is View.VISIBLE: the login button is shown again.
		assertEquals(0, activity.findViewById(R.id.login).getVisibility());
		// logging in again reaches the menu
		StandIn.signIn(activity, R.id.login, "xena");
		assertTrue(StandIn.waitFor(() -> activity.isShowView(2)
				&& "xena".equals(((TextView) activity.findViewById(R.id.menu_info_layout_name)).getText().toString()), 20000));
	}

	@Test
	public void stoppedKeepAlivesSendThePlayerBackToTheLobby() throws Exception {
		GameServer server = StandIn.server();
		// With a keep-alive of 1500 ms instead of 90000, the table connection times out. Its
		// dialog's positive button leads back to view 3.
		server.keepAliveMillis = 1500;
		try {
			DzpkActivity activity = GameTest.table("yves", 1, 3, 0);
			AlertDialog dialog = GameTest.dialog("连接超时");
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(StandIn.waitFor(() -> activity.isShowView(3), 20000));
		} finally {
			server.keepAliveMillis = 90000;
		}
	}
}
