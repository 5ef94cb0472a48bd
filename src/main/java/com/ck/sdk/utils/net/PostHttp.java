package com.ck.sdk.utils.net;

import org.json.JSONObject;

/**
 * Plain JSON POST for the crash reports, through HttpPostUtil's JSON post.
 */
public class PostHttp {

	/**
	 * Posts the object as JSON and returns the reply as text; "" when the URL is bad or the
	 * connection fails. Never null.
	 */
	public static String sendPost(String url, JSONObject body) {
		// A null body sends nothing and gives "". The JSON post is called with a null context.
		JSONObject reply = body == null ? null : HttpPostUtil.doHttpPostReturnJsonObjects(null, url, body.toString());
		return reply == null ? "" : reply.toString();
	}
}
