package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.bean.RequestBean;

import org.json.JSONObject;

/**
 * Posts one RequestBean as JSON; the result is the reply (JSONObject), or null when the network
 * failed or the task was cancelled.
 */
public class HttpAsyncTask<Result> extends BaseAsyncTask<RequestBean, Void, Result> {

	public HttpAsyncTask(Context context) {
		super(context);
	}

	public HttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
		super(context, showDialog, cancelAble);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Result doInBackground(RequestBean... params) {
		// Only the first RequestBean is sent.
		JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObject(mContext, params[0]);
		// The post still runs to the end after a cancel; its reply is then dropped and null is
		// returned.
		if (isCancelled()) {
			return null;
		}
		return (Result) resultObj;
	}
}
