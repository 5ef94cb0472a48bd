// Stand-in for DataEye tracking's internal com.dataeye.tracking.sdk.core.util.PrefUtil, which no
// registry serves: the SDK's preferences; init keeps the application context in SdkConstants.
package com.dataeye.tracking.sdk.core.util;

import android.content.Context;

import com.dataeye.tracking.sdk.core.SdkConstants;

public class PrefUtil {

	private static final String PREFS = "dc.tracking.prefs";

	public static void init(Context context) {
		SdkConstants.setContext(context.getApplicationContext());
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
