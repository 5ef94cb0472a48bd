package com.ck.sdk.utils.net;

/**
 * Stand-in for the anti-bot signing SDK that produced the "wToken" request header. That SDK is
 * not in the tree and no registry serves it, so this plain stand-in signs nothing: getwToken
 * returns null and HttpPostUtil then sends no wToken header.
 */
public class AliFangPa {
	private static AliFangPa instance;

	public static synchronized AliFangPa getInstance() {
		if (instance == null) {
			instance = new AliFangPa();
		}
		return instance;
	}

	public String getwToken(String requestJson) {
		// Only the body's length is logged, never the body.
		System.out.println("stub AliFangPa.getwToken <" + (requestJson == null ? 0 : requestJson.length()) + " chars>");
		// HttpPostUtil sends no wToken header when this is null.
		return null;
	}
}
