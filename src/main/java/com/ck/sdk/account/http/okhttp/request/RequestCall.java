/*
 * Wraps a built Request. execute hands it and the callback to the shared OkHttpUtils, so the
 * request runs asynchronously and execute returns at once.
 */
package com.ck.sdk.account.http.okhttp.request;

import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * 构建好的请求, execute 异步发出
 */
public class RequestCall {
	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}

	public void execute(Callback callback) {
		OkHttpUtils.getInstance().execute(this, callback);
	}
}
