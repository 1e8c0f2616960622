package gfan.com.bole;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gfan.sdk.account.LoginActivity;

import gameserver.GameServer;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;
import gfan.com.bole.net.ConnConst;
import gfan.com.bole.net.Connection;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: the game-server stand-in on this machine, the settings pointing the client at
 * it, Wi-Fi up, DzpkActivity created and its main looper run.
 */
public class StandIn {
	public static GameServer server;

	/** Starts the stand-in once and points the code's addresses at it. */
	public static GameServer server() throws Exception {
		if (server == null) {
			server = new GameServer();
			server.start(0, 0);
			System.setProperty("gameserver.host", "127.0.0.1");
			System.setProperty("gameserver.port", "" + server.tcpPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.httpPort());
		}
		return server;
	}

	/** Wi-Fi up or no network at all; the settings point at the stand-in first. */
	public static void network(boolean wifi) throws Exception {
		server();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (wifi) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	public static final int CASH = GameServer.START_CASH + GameServer.DAILY_BONUS;

	static DzpkActivity last;

	/**
	 * DzpkActivity started as a phone on Wi-Fi starts it. The previous test's program is closed
	 * first: its room connection would go on delivering to the one Data_Manager the code keeps.
	 */
	public static DzpkActivity start() throws Exception {
		if (last != null) {
			Object data = ReflectionHelpers.getField(last, "dataManager");
			Connection conn = data == null ? null : (Connection) ReflectionHelpers.getField(data, "conn");
			if (conn != null) {
				conn.stopThread();
			}
		}
		network(true);
		ActivityController<DzpkActivity> c = Robolectric.buildActivity(DzpkActivity.class).setup();
		last = c.get();
		return last;
	}

	/**
	 * Presses the login (or register) button and types the name into the sign-in SDK's screen
	 * that it starts; its answer goes back to the activity.
	 */
	public static void signIn(DzpkActivity activity, int button, String name) throws Exception {
		activity.findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		LoginActivity sdk = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		form.getChildAt(1).performClick();
		shadowOf(activity).receiveResult(intent, shadowOf(sdk).getResultCode(),
				shadowOf(sdk).getResultIntent());
	}

	/** Starts the program and logs in under a new name: the menu shows, with the day's bonus. */
	public static DzpkActivity menu(String name) throws Exception {
		DzpkActivity activity = start();
		signIn(activity, R.id.login, name);
		if (!waitFor(() -> activity.isShowView(2), 20000)) {
			throw new AssertionError("no menu");
		}
		// the day's login bonus shows first; the player takes it
		activity.findViewById(R.id.bound_confirm).performClick();
		return activity;
	}

	/** Registers another player with the stand-in, as the client's registration does. */
	public static JSONObject register(String name) throws Exception {
		server();
		HttpURLConnection c = (HttpURLConnection) new URL(ConnConst.HTTP_URL).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("msg={\"cmd\":\"REQUEST_REGISTRY\",\"params\":{\"sns_id\":\"gf:" + name
				+ "\",\"name\":\"" + name + "\",\"sex\":1}}\r\n").getBytes("UTF-8"));
		return new JSONObject(new BufferedReader(new InputStreamReader(c.getInputStream())).readLine());
	}

	/** Another player's connection, in the room as the client enters one. */
	public static Socket enter(int userId, int roomId) throws Exception {
		Socket table = new Socket("127.0.0.1", server().tcpPort());
		send(table, userId, "REQUEST_ENTER_ROOM", "\"roomId\":" + roomId + ",\"password\":\"\"");
		return table;
	}

	/** One line of the table protocol from that player. */
	public static void send(Socket table, int userId, String cmd, String params) throws Exception {
		table.getOutputStream().write(("{\"cmd\":\"" + cmd + "\",\"params\":{\"userId\":" + userId + "," + params
				+ "}}\r\n").getBytes("UTF-8"));
	}

	public static void click(DzpkActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static void type(DzpkActivity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for the toast with this text. */
	public static boolean toast(String text) throws Exception {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
	}

	/** Runs the main looper until the condition holds; false after the timeout. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// the main looper's clock follows the real one, so delayed messages come in time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	/** Whether the view shows the picture of the program's file (once the file is whole). */
	public static boolean shows(DzpkActivity activity, String file, ImageView view) {
		Bitmap bmp = activity.fileIsExists(file) ? activity.get_bitmap_byname(file) : null;
		return bmp != null && bmp.getPixel(5, 5) == ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
	}

	public static void screenshot(DzpkActivity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
