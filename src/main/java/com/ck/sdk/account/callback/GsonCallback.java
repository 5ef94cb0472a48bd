/*
 * Parses account responses into ResponseResult using one shared Gson, so subclasses only implement
 * onError and onResponse.
 */
package com.ck.sdk.account.callback;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.utils.LogUtil;
import com.google.gson.Gson;

import okhttp3.Response;

/**
 * 把服务器返回解析为 ResponseResult; 无法解析或缺少 result 时走 onError
 */
public abstract class GsonCallback extends Callback<ResponseResult> {
	private static final Gson GSON = new Gson();

	@Override
	public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
		String body = response.body() == null ? "" : response.body().string();
		LogUtil.iT("GsonCallback", body);
		ResponseResult result = GSON.fromJson(body, ResponseResult.class);
		if (result == null || result.result == null) {
			// An empty body parses to null and also lands here. OkHttpUtils passes this exception
			// to onError, so onResponse never sees such a response.
			throw new IllegalStateException("bad response: " + body);
		}
		return result;
	}
}
