package com.ck.sdk.utils.net;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts a parameter map as a form to the address in its "url" entry (see
 * RequestParamUtil.getRequestBaseMap); the other entries are the form fields. The result is the
 * reply (JSONObject), or null on failure or cancel.
 */
public class HttpAsyncTaskMapRequest<Result> extends BaseAsyncTask<HashMap<String, String>, Void, Result> {

	public HttpAsyncTaskMapRequest(Context context, boolean showDialog, boolean cancelAble) {
		super(context, showDialog, cancelAble);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Result doInBackground(HashMap<String, String>... params) {
		// Copied so that removing "url" leaves the caller's map unchanged and reusable.
		HashMap<String, String> form = new HashMap<String, String>(params[0]);
		// Taken out so the address is never sent as a form field.
		String url = form.remove("url");
		JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObject(mContext, url, form);
		if (isCancelled()) {
			return null;
		}
		return (Result) resultObj;
	}
}
