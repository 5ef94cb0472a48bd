package com.ck.sdk.account.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调. onBefore, onResponse 或 onError, onAfter 依次在主线程执行;
 * parseNetworkResponse 在请求线程执行, 抛出的异常交给 onError.
 */
public abstract class Callback<T> {

	public void onBefore(Request request, int id) {
	}

	public void onAfter(int id) {
	}

	/**
	 * Runs on OkHttp's worker thread and must not touch views. Its return value is passed to
	 * onResponse.
	 */
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
