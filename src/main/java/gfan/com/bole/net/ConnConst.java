/*
 * Supplies the server endpoints and the per-command connection settings that
 * Connection.getInstance reads, and classifies the device's current network. get_connect_param
 * maps a command name to an array of up to four slots: socket flag, long-link flag, host or URL,
 * and port. getAPN reports Wi-Fi, a generic NET type, or a carrier APN prefix from APNNet, and
 * HttpConn compares DzpkActivity.apn against one of these prefixes when building requests. The
 * gameserver.host and gameserver.port system properties can override the host and port.
 */
package gfan.com.bole.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;

public class ConnConst {
	// 登陆地址
	public static final String Login_IP = System.getProperty("gameserver.host", "203.0.113.10");

	// 登入游戏服务器
	public static final int Login_TCP_PORT = Integer.getInteger("gameserver.port", 8001);

	// 房间列表服务器
	public static final String ROOMLIST_IP = Login_IP;
	/**
	 * Room-list and shop commands reuse the login endpoint, so changing Login_IP or the port
	 * property moves both.
	 */
	public static final int ROOMLIST_TCP_PORT = Login_TCP_PORT;

	// 注册 HTTP
	public static final String HTTP_URL = "http://www.game-host.example/texasholdem/service/texasgame.php";

	// 获取竞技场信息
	public static final String Enter_Area_XML_HTTP = "http://www.game-host.example/texasholdem/property.xml";

	// 牌局排行
	public static final String Rank_XML_HTTP = "http://www.game-host.example/texasholdem/service/rank.xml";

	/* 获取连接参数 */
	public static JSONArray get_connect_param(String cmd) {
		// Slot 0 chooses socket (true) or HTTP, and slot 1 chooses long-link mode. Slot 2 holds
		// the host or URL, and slot 3 holds the port, for socket entries only. An unknown command
		// yields an empty array, so getInstance's getBoolean(0) throws and no connection starts.
		JSONArray jsonarray = new JSONArray();

		try {
			if (cmd.equals("REQUEST_LOGIN")) {
				jsonarray.put(0, true);
				jsonarray.put(1, false);
				jsonarray.put(2, Login_IP);
				jsonarray.put(3, Login_TCP_PORT);
			} else if (cmd.equals("REQUEST_REGISTRY")) {
				jsonarray.put(0, false);
				jsonarray.put(1, false);
				jsonarray.put(2, HTTP_URL);
			} else if (cmd.equals("UPDATE_PHOTO")) {
				jsonarray.put(0, false);
				jsonarray.put(1, false);
				jsonarray.put(2, "http://203.0.113.11/texasholdem/upload.php");
			} else if (cmd.equals("REQUEST_ROOM_LIST")
					|| cmd.equals("REQUEST_RANDOM_SEAT")
					|| cmd.equals("REQUEST_UPDATE_OWNERINFO")
					|| cmd.equals("REQUEST_INUSE_LIST")
					|| cmd.equals("REQUEST_ITEM_LIST")
					|| cmd.equals("REQUEST_BUY_ITEM")
					|| cmd.equals("REQUEST_USE_ITEM")) {
				jsonarray.put(0, true);
				jsonarray.put(1, false);
				jsonarray.put(2, ROOMLIST_IP);
				jsonarray.put(3, ROOMLIST_TCP_PORT);
			}
		} catch (Exception e) {

		}

		return jsonarray;
	}

	/**
	 * Returns null when there is no active network or the preferred APN name is empty. Returns the
	 * upper-case type name for WIFI or NET. Returns "" when the APN table cannot be queried or the
	 * name matches no APNNet prefix. Otherwise returns the matching APNNet constant; for example,
	 * an APN of "CMWAP.foo" lowercases to "cmwap.foo" and yields "cmwap".
	 */
	public static String getAPN(Context context) {
		String type = null;
		// 获取当前移动网络类型
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mnetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (mnetworkInfo == null) {
			return type;
		}
		type = mnetworkInfo.getTypeName().toUpperCase();
		if (type.equals(APNNet.Net_State1)) {
			return type;
		} else if (type.equals(APNNet.Net_State3)) {
			return type;
		}

		final Uri PREFERRED_APN_URI = Uri
				.parse("content://telephony/carriers/preferapn");
		Cursor c = context.getContentResolver().query(PREFERRED_APN_URI,
				new String[] { "_id", "apn", "type" }, null, null, null);
		if (c == null) {
			return "";
		}
		c.moveToFirst();
		type = "";
		if (!c.isAfterLast()) {
			final String apn = c.getString(1);
			if ("".equals(apn) || apn == null) {
				c.close();
				return null;
			}
			final String apntolower = apn.toLowerCase();
			if (apntolower.startsWith(APNNet.CMNET))
				type = APNNet.CMNET;
			else if (apntolower.startsWith(APNNet.CMWAP))
				type = APNNet.CMWAP;
			else if (apntolower.startsWith(APNNet.GNET_3))
				type = APNNet.GNET_3;
			else if (apntolower.startsWith(APNNet.GWAP_3))
				type = APNNet.GWAP_3;
			else if (apntolower.startsWith(APNNet.UNINET))
				type = APNNet.UNINET;
			else if (apntolower.startsWith(APNNet.UNIWAP))
				type = APNNet.UNIWAP;
		}
		c.close();
		Log.d("TypeName", type);
		return type;
	}

	/**
	 * 网络状态
	 */
	public static class APNNet {
		/** WIFI网络 */
		public static String Net_State1 = "WIFI";
		/** 其他接入点 */
		public static String Net_State2 = "MOBILE";
		public static String Net_State3 = "NET";
		/** 中国移动 cmwap */
		public static String CMWAP = "cmwap";
		/** 中国移动 */
		public static String CMNET = "cmnet";
		/** 中国联通3gwap */
		public static String GWAP_3 = "3gwap";
		/** 中国联通3gnet */
		public static String GNET_3 = "3gnet";
		/** 中国联通uniwap */
		public static String UNIWAP = "uniwap";
		/** 中国联通uninet */
		public static String UNINET = "uninet";
	}
}
