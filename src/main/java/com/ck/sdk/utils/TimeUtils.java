package com.ck.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Date and time as "yyyy-MM-dd HH:mm:ss". The text never holds "--", which the crash log
	 * uses to split the date from the data.
	 */
	public static String getMMCPSTime(long time) {
		// Locale.US keeps ASCII digits whatever the device locale; a new formatter is made per
		// call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}
}
