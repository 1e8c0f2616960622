/*
 * Parses an update-check reply into a force flag, feature lines split on single spaces, a download
 * URL, and whether the server version is newer than the client.
 */
package gfan.com.bole.Data;

import gfan.com.bole.dz.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeData extends MyData {

	public String[] upgradeInfo = null;
	public String downloadUrl = "";
	public boolean force = false;
	public static boolean canUpgrade = false;

	public UpgradeData() {
	}

	public void init(String jsonobject_str) {
		try {
			JSONObject js = new JSONObject(jsonobject_str);
			JSONObject result = js.getJSONObject("result");
			force = result.getInt("force") == 1 ? true : false;
			upgradeInfo = result.getString("feature").split(" ");
			downloadUrl = result.getString("url");

			String sv = result.getString("version");
			// Versions are compared as integers after removing dots, e.g. server "1.2.3" gives 123
			// against client "1.2.0" giving 120, so canUpgrade becomes true; canUpgrade is static
			// and shared by all instances.
			sv = sv.replaceAll("\\.", "");
			String cv = activity.getResources().getString(R.string.autual_version);
			cv = cv.replaceAll("\\.", "");
			canUpgrade = (Integer.parseInt(sv) > Integer.parseInt(cv));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
