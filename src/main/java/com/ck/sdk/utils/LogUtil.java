package com.ck.sdk.utils;

import android.util.Log;

/**
 * SDK log output; every message goes to android.util.Log at info level.
 */
public class LogUtil {

	/**
	 * String.valueOf turns a null message into the text "null".
	 */
	public static void iT(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
