/*
 * Sends account requests asynchronously through one shared OkHttpClient with 10 second connect and
 * read timeouts. execute calls onBefore on the caller's own thread and parses the response on
 * OkHttp's worker thread. It then posts onResponse or onError to the main looper, each followed by
 * onAfter. Every id passed to the callbacks is 0.
 */
package com.ck.sdk.account.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.account.http.okhttp.builder.PostStringBuilder;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.http.okhttp.request.RequestCall;
import com.ck.sdk.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 的简单封装: 异步请求, 回调都切回主线程
 */
public class OkHttpUtils {
	private static final String TAG = OkHttpUtils.class.getSimpleName();
	private static OkHttpUtils mInstance;
	private final OkHttpClient mOkHttpClient;
	private final Handler mDelivery;

	private OkHttpUtils() {
		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.build();
		mDelivery = new Handler(Looper.getMainLooper());
	}

	/**
	 * Synchronized, so concurrent first calls still share one client and one handler.
	 */
	public static synchronized OkHttpUtils getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpUtils();
		}
		return mInstance;
	}

	public static PostStringBuilder postString() {
		return new PostStringBuilder();
	}

	public void execute(RequestCall requestCall, Callback callback) {
		final Callback cb = callback;
		final Request request = requestCall.getRequest();
		LogUtil.iT(TAG, "post " + request.url());
		// With a null callback the request is still sent, but its result is dropped.
		if (cb != null) {
			cb.onBefore(request, 0);
		}
		mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendFail(call, e, cb);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A cancelled call is reported to onError as an IOException "Canceled!".
					if (call.isCanceled()) {
						sendFail(call, new IOException("Canceled!"), cb);
						return;
					}
					// A response with a non-2xx status goes to onError with its status code, and
					// its body is not parsed.
					if (!response.isSuccessful()) {
						sendFail(call, new IOException("request failed, response code is: " + response.code()), cb);
						return;
					}
					// Parsing runs on the worker thread; anything it throws is caught below and
					// reported to onError.
					Object o = cb == null ? null : cb.parseNetworkResponse(response, 0);
					sendSuccess(o, cb);
				} catch (Exception e) {
					sendFail(call, e, cb);
				} finally {
					// The body is closed on every path, including after parseNetworkResponse has
					// already read it.
					if (response.body() != null) {
						response.body().close();
					}
				}
			}
		});
	}

	private void sendFail(final Call call, final Exception e, final Callback callback) {
		if (callback == null) {
			return;
		}
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, 0);
				// onAfter always follows onError or onResponse, in the same main-thread task.
				callback.onAfter(0);
			}
		});
	}

	private void sendSuccess(final Object object, final Callback callback) {
		if (callback == null) {
			return;
		}
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(object, 0);
				callback.onAfter(0);
			}
		});
	}

	/**
	 * Cancels both queued and running calls whose request tag equals tag; a null tag cancels
	 * nothing. Cancelled calls end in onError.
	 */
	public void cancelTag(Object tag) {
		for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
			if (tag != null && tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
			if (tag != null && tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
