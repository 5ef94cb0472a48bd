package com.ck.sdk.utils;

import android.app.Activity;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.net.ChildThreadAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the OL host answers, then tells the observers which host to use. They are told on
 * every outcome (answer, HTTP error or no connection), because the SDK's deferred init waits for
 * them.
 */
public class MyHostObserverUtil {
	private static final String TAG = MyHostObserverUtil.class.getSimpleName();
	private static final int TIME_OUT = 8000;
	private static MyHostObserverUtil instance;
	private final MyHostOvservalble<String> myHostOvservalble = new MyHostOvservalble<String>();

	/**
	 * Synchronized so that two threads cannot create two instances with separate observer lists.
	 */
	public static synchronized MyHostObserverUtil getInstance() {
		if (instance == null) {
			instance = new MyHostObserverUtil();
		}
		return instance;
	}

	public MyHostOvservalble<String> getMyHostOvservalble() {
		return myHostOvservalble;
	}

	public void checkHostEffective(Activity activity) {
		// The host is read once, when the check starts; observers get this same value even if the
		// SDK's host changes meanwhile.
		final String host = CKSDK.getInstance().getOLHost();
		new ChildThreadAsyncTask<Void, Void, Integer>(activity) {

			@Override
			protected Integer doInBackground(Void... params) {
				HttpURLConnection conn = null;
				try {
					// A null host gives "null/", which fails as a URL and is caught as -1.
					conn = (HttpURLConnection) new URL(host + "/").openConnection();
					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(TIME_OUT);
					conn.setUseCaches(false);
					// Any response, error codes included, counts as an answer; only an exception
					// gives -1.
					return conn.getResponseCode();
				} catch (Exception e) {
					LogUtil.iT(TAG, "域名检查失败：" + e);
					return -1;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(Integer code) {
				LogUtil.iT(TAG, "域名检查结束 host=" + host + " code=" + code);
				// Observers are told whatever the code was, so deferred init never waits for an
				// answer that cannot come.
				myHostOvservalble.notifyObservers(host);
			}
		}.execute();
	}
}
