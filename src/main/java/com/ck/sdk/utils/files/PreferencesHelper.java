package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file. Writes are committed at once, since the crash handler kills
 * the process right after writing.
 */
public class PreferencesHelper {
	private final SharedPreferences preferences;

	public PreferencesHelper(Context context, String name) {
		// MODE_PRIVATE: only this app can read the file.
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes to disk before returning, unlike apply, so the value survives the process
		// being killed straight after.
		preferences.edit().putString(key, value).commit();
	}

	public void removeKey(String key) {
		preferences.edit().remove(key).commit();
	}
}
