/*
 * Holds the prop store catalogue and the player's in-use and unused props, filling them from
 * server JSON replies and showing result dialogs. get_propstoreinfo has to run first: it builds
 * propstore_list, which get_pa_byid searches and which the in-use, unused and purchase parsers
 * look up by item id; it then starts Down_PropImg to fetch images that have no bundled drawable.
 * get_propstore asks the activity for the list on a new thread until one parse has succeeded. For
 * coin top-ups, send_gfan_orderid starts inquires_prepaid on a background thread, which polls the
 * pay service and reports through inquires_handler, sharing pay_num, gfan_orderid, userid and
 * inquires_count with them.
 */
package gfan.com.bole.Data;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import gfan.com.bole.dz.R;
import gfan.com.bole.util.BitmapManager;
import gfan.com.bole.util.XDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropsInfo extends MyData {

	/**
	 * Catalogue entries in server order, rebuilt from scratch on each get_propstoreinfo call.
	 */
	public Vector<prop_atrr> propstore_list;
	public Vector<myprop_atrr> propinused_list;
	public Vector<myprop_atrr> propunused_list;

	/**
	 * Position in propunused_list that get_useprop removes on success, so it must point at the
	 * prop that was just used.
	 */
	public int select_index;
	public boolean get_props_flag = false;
	public int buy_count;
	/**
	 * refresh_index is set by Down_PropImg to the catalogue position whose image was just saved;
	 * those updates are published only while show_flag is true and tag_index is 1.
	 */
	public int refresh_index;
	public boolean show_flag;
	public int single_pay_num;
	public int tag_index;

	/**
	 * One catalogue entry: resid is either a bundled drawable or the default placeholder, and
	 * need_refresh_flag marks entries whose image must still be downloaded from down_url.
	 */
	public class prop_atrr {
		public int id;
		public boolean need_refresh_flag;
		public int resid;
		public String filename;
		public String name;
		public String des;
		public double single_price; 
		public String value;
		String down_url;
	}

	/**
	 * A prop the player owns: prop_id identifies the owned instance, while itemid is the catalogue
	 * id used to copy the image and name.
	 */
	public class myprop_atrr {
		public int prop_id;
		public int itemid;
		public int resid;
		public String filename;
		public String name;
		public String des;
		public String star_time;
		public String end_time;
		public int use_count;
	}

	public PropsInfo() {
		if (propstore_list == null)
			propstore_list = new Vector<prop_atrr>();
		propstore_list.removeAllElements();
	}

	public void get_propstoreinfo(JSONObject jo) {
		try {
			// Each row of list is a JSON array read by position: 0 id, 3 price, 5 file name, 7
			// name, 8 description.
			String UrlBase = jo.getString("urlBase");
			JSONArray jsa = jo.getJSONArray("list");
			propstore_list.removeAllElements();// a failed parse may have left a part
			int len = jsa.length();
			for (int i = 0; i < len; i++) {
				JSONArray jo_list = jsa.getJSONArray(i);

				prop_atrr pa = new prop_atrr();

				pa.id = jo_list.getInt(0);// id

				String file = jo_list.getString(5); // filename
				// The file name is stored without its extension, e.g. "sword.png" gives "sword";
				// an empty name falls back to "prop" plus the id, e.g. "prop7".
				if (file != null && !file.equals("")) {
					if (file.indexOf(".") != -1) {
						pa.filename = file.substring(0, file.indexOf("."));
					} else
						pa.filename = file;
				} else
					pa.filename = "prop" + pa.id;
				int resid = BitmapManager.getDrawableIDByName(activity,
						pa.filename);
				// A positive id means the drawable is bundled; otherwise the placeholder is shown
				// and the download URL is UrlBase plus the original name with its extension, or
				// the derived name when it had none.
				if (resid > 0) {
					pa.resid = resid;
					pa.need_refresh_flag = false;
				} else {
					pa.resid = R.drawable.prop_default;
					pa.need_refresh_flag = true;
					pa.down_url = UrlBase + (file.indexOf(".") != -1 ? file : pa.filename);
				}

				pa.name = jo_list.getString(7);// name
				pa.single_price = jo_list.getDouble(3);
				// value is a display string made of the price label resource followed by the
				// price.
				pa.value = activity.getResources().getString(
						R.string.store_propprice)
						+ jo_list.getDouble(3);
				pa.des = jo_list.getString(8); // des
				propstore_list.add(pa);

			}
			// Set only after every row has parsed; any exception clears it so that get_propstore
			// will request the list again.
			get_props_flag = true;
			// The download starts only after the list is complete, because the task walks
			// propstore_list.
			new Down_PropImg().execute(new String[0]);

		} catch (Exception e) {
			e.printStackTrace();
			get_props_flag = false;

		}
	}

	/**
	 * Linear search by id; returns null when the list is null or no entry matches.
	 */
	public prop_atrr get_pa_byid(int id) {
		int index = 0;
		if (propstore_list != null) {
			while (index < propstore_list.size()) {
				if (propstore_list.elementAt(index).id == id)
					break;
				else
					index++;
			}
			return index == propstore_list.size() ? null : propstore_list
					.elementAt(index);
		}
		return null;
	}

	public void get_props_inused(JSONObject jo) {
		try {
			if (propinused_list == null)
				propinused_list = new Vector<myprop_atrr>();
			propinused_list.removeAllElements();
			JSONArray jo_list = jo.getJSONArray("list");
			for (int i = 0; i < jo_list.length(); i++) {
				JSONArray list = jo_list.getJSONArray(i);
				myprop_atrr mpa = new myprop_atrr();
				mpa.prop_id = list.getInt(0);
				mpa.itemid = list.getInt(1);
				// The catalogue must already hold this itemid; unlike get_props_noused, in-use
				// entries copy no description.
				prop_atrr pa = get_pa_byid(mpa.itemid);
				mpa.resid = pa.resid;
				mpa.filename = pa.filename;
				mpa.name = pa.name;
				mpa.star_time = list.getString(3);
				mpa.end_time = list.getString(4);
				mpa.use_count = list.getInt(5);
				propinused_list.add(mpa);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void get_props_noused(JSONObject jo) {

		try {
			if (propunused_list == null)
				propunused_list = new Vector<myprop_atrr>();
			propunused_list.removeAllElements();
			JSONArray jo_list = jo.getJSONArray("list");
			for (int i = 0; i < jo_list.length(); i++) {
				JSONArray list = jo_list.getJSONArray(i);
				myprop_atrr mpa = new myprop_atrr();
				mpa.prop_id = list.getInt(0);
				mpa.itemid = list.getInt(1);
				prop_atrr pa = get_pa_byid(mpa.itemid);
				mpa.resid = pa.resid;
				mpa.filename = pa.filename;
				mpa.name = pa.name;
				mpa.des = pa.des;
				mpa.star_time = list.getString(3);
				mpa.end_time = list.getString(4);
				mpa.use_count = list.getInt(5);
				propunused_list.add(mpa);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void get_buyprop(JSONObject jo, MenuInfo menuinfo) {
		if (jo != null) {
			try {
				menuinfo.playerinfo.vip = jo.getInt("addvip");
				// The server's coin total may be fractional and is truncated to an int here.
				menuinfo.playerinfo.coins = (int) jo.getDouble("coins");
				JSONArray list = jo.getJSONArray("list");
				int id = list.getInt(0);
				int count = list.getInt(3);
				prop_atrr pa = get_pa_byid(id);
				// addcoins is negative for a purchase, so negating it gives the amount spent, e.g.
				// -50 is shown as 50.
				double use_coins = 0 - jo.getDouble("addcoins");
				AlertDialog alertdialog = new AlertDialog.Builder(activity)
						.setTitle("购买成功")
						.setMessage(
								"成功购买" + pa.name + count + "个,消费金币" + use_coins)
						.setPositiveButton("确定", null).create();
				alertdialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * When the first list element is "USE-OK", removes the entry at select_index, sets vip and
	 * adds the cash and coin deltas, then returns true; any other reply shows a failure dialog and
	 * returns false.
	 */
	boolean get_useprop(JSONObject jo, MenuInfo menuinfo) {
		AlertDialog alertdialog;
		try {
			JSONArray list = jo.getJSONArray("list");
			if (list.getString(0).equals("USE-OK")) {
				propunused_list.removeElementAt(select_index);		
				menuinfo.playerinfo.vip = jo.getInt("vip");				
				menuinfo.playerinfo.cash += jo.getInt("addcash");
				menuinfo.playerinfo.coins += jo.getInt("addcoins");
				alertdialog = new AlertDialog.Builder(activity).setTitle("使用成功")
						.setMessage("道具使用成功!")
						.setPositiveButton("确定", null).create();
				alertdialog.show();
				return true;
			} else {
				alertdialog = new AlertDialog.Builder(activity).setTitle("使用失败")
						.setMessage("道具使用失败，请重试")
						.setPositiveButton("确定", null).create();
				alertdialog.show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	class Get_PropStore extends Thread {

		public Get_PropStore() {

		}

		@Override
		public void run() {

			activity.set_requestdata("REQUEST_PROP_LIST");
		}
	}

	/**
	 * The request is issued only while no list parse has succeeded.
	 */
	void get_propstore() {
		if (!get_props_flag)
			new Get_PropStore().start();
	}

	class Down_PropImg extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread while iterating the shared propstore_list.
			for (int i = 0; i < propstore_list.size(); i++) {
				prop_atrr pa = propstore_list.elementAt(i);
				if (pa.need_refresh_flag == true) {
					boolean save_ok = false, down_success;
					// down_success is true when no local file exists yet, so only missing images
					// are downloaded.
					down_success = !activity.fileIsExists(pa.filename);
					if (down_success && URLUtil.isNetworkUrl(pa.down_url)) {
						try {
							URL imageUrl = new URL(pa.down_url);
							HttpURLConnection conn = (HttpURLConnection) imageUrl
									.openConnection();
							conn.connect();
							InputStream is = conn.getInputStream();
							activity.save_file(pa.filename, is);
							is.close();
							// The name-to-URL record is written only after save_file has returned.
							activity.saveName_toDatabase(
									pa.filename, pa.down_url);
							save_ok = true;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (show_flag && save_ok && tag_index == 1) {
						refresh_index = i;
						publishProgress(new Integer[] { 0 });
					}
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread, so the activity can refresh its views here.
			activity.notify_subui(1);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	int userid;
	public int pay_num;
	String gfan_orderid;
	/**
	 * Counts poll attempts; send_gfan_orderid resets it before each new order.
	 */
	int inquires_count;
	String inqures_url = "http://pay.example/texasholdem/service/pay/gfan/api.php?";

	Runnable inquires_prepaid = new Runnable() {

		@Override
		public void run() {
			String url;
			boolean flag = false;
			// At most 15 attempts; a reply that does not confirm the order is followed by a 2 s
			// wait, so 15 such replies add 30 s of sleeping.
			while (inquires_count < 15) {
				try {
					url = inqures_url + "oid=" + gfan_orderid + "&uid="
							+ userid + "&num=" + pay_num;					
					URL FileUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) FileUrl
							.openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("GET");
					conn.setUseCaches(false);
					conn.setRequestProperty("accept", "*/*");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					int code = conn.getResponseCode();
					if (code == 200) {
						InputStream is = conn.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						// Only the first line of the response body is parsed as JSON.
						String s = dis.readLine();
						flag = get_inquiresinfo(s);
						if (flag)
							break;
					}
					inquires_count++;
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
					// a failed attempt still counts, so the loop ends
					inquires_count++;
				}
			}
			// Sends 1 once the order is confirmed, and 0 after every attempt has been used.
			inquires_handler.sendEmptyMessage(flag == true ? 1 : 0);
		}
	};

	/**
	 * Created on the thread that constructs PropsInfo, so handleMessage runs there; UI work for
	 * the top-up result has to go through this handler rather than inquires_prepaid.
	 */
	Handler inquires_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activity.notify_subui(5);
			switch (msg.what) {
			case 1:
				activity.notify_subui(6);
				Toast.makeText(activity.getApplicationContext(),
						"成功充值" + pay_num + "个游戏币!", Toast.LENGTH_LONG).show();
				XDialog.show_tip_dialog(8);
				break;
			case 0:
				XDialog.show_tip_dialog(9);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * gfan_orderid and userid are set and the counter is reset before the thread starts, because
	 * the poll loop reads them.
	 */
	public void send_gfan_orderid(String orderid) {
		activity.notify_subui(5);
		gfan_orderid = orderid;
		MenuInfo menuinfo = ((MenuInfo) activity
				.get_requstdata("menuinfo"));
		userid = menuinfo.playerinfo.userId;
		inquires_count = 0;
		new Thread(inquires_prepaid).start();
	}

	/**
	 * Returns true only when result is nonzero, orderid matches, and status is 1; in that case
	 * coins are increased by amount. Parse errors propagate to the poll loop, which counts them as
	 * failed attempts.
	 */
	private boolean get_inquiresinfo(String str) throws JSONException {
		boolean result_flag = false;
		JSONObject result = new JSONObject(str);
		int sig_code;
		sig_code = result.getInt("result");

		if (sig_code == 0)
			result_flag = false;
		else {
			String gfanrequest_id = result.getString("orderid");
			if (gfanrequest_id.equals(gfan_orderid)) {
				String status = result.getString("status");
				int status_flag = Integer.parseInt(status);
				if (status_flag == 1) {
					String amount = result.getString("amount");
					pay_num = Integer.parseInt(amount);
					MenuInfo menuinfo = ((MenuInfo) activity
							.get_requstdata("menuinfo"));
					menuinfo.playerinfo.coins += pay_num;
					result_flag = true;
				}
			}
		}
		return result_flag;
	}
}
