package com.ck.sdk.utils.net;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Plain JSON POST for the crash reports.
 */
public class PostHttp {
	private static final String TAG = PostHttp.class.getSimpleName();
	private static final int TIME_OUT = 8000;

	/**
	 * Posts the object as JSON and returns the reply body; "" when the URL is bad, the connection
	 * fails or the status is not 200. Never null.
	 */
	public static String sendPost(String url, JSONObject body) {
		if (url == null || !url.startsWith("http") || body == null) {
			return "";
		}
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.flush();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.iT(TAG, "sendPost " + url + " code=" + code);
				return "";
			}
			in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.iT(TAG, "sendPost " + url + " failed: " + e);
			return "";
		} finally {
			CloseUtils.close(out);
			CloseUtils.close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
