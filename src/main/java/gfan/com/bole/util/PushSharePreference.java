/*
 * Reads and writes int and string values in the private preferences file dzpk; every write commits
 * at once.
 */
package gfan.com.bole.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSharePreference {
	SharedPreferences sp;

	public PushSharePreference(Context context) {
		sp = context.getSharedPreferences("dzpk", Context.MODE_PRIVATE);
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public int getIntValueByKey(String key) {
		// A missing key reads as 0; contains tells it apart from a stored 0.
		return sp.getInt(key, 0);
	}

	public int getIntValueAndRemoveByKey(String key) {
		// Read first and then removed, so the value is handed out once.
		int value = getIntValueByKey(key);
		removeSharePreferences(key);
		return value;
	}

	public void saveIntValueToSharePreferences(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public String getStringValueByKey(String key) {
		// Null for a missing key.
		return sp.getString(key, null);
	}

	public void removeSharePreferences(String key) {
		sp.edit().remove(key).commit();
	}

	public void saveStringValueToSharePreference(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
