/*
 * Encodes text for form fields and query strings.
 */
package com.ck.sdk.utils.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

	/**
	 * URL-encodes the text as UTF-8; null gives "".
	 */
	public static String toURLEncoded(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
