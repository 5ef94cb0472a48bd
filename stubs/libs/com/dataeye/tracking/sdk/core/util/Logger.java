// Stand-in for DataEye tracking's internal com.dataeye.tracking.sdk.core.util.Logger, which no
// registry serves: the SDK's log, to android.util.Log.
package com.dataeye.tracking.sdk.core.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "DataEye";

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
