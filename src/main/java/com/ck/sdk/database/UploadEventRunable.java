/*
 * A self-rescheduling task: each run starts a background upload of the oldest stored events, then
 * posts itself on the handler again after the configured interval. The upload reads rows from
 * CkEventTool, deletes rows whose text is not valid JSON, posts the rest as one JSON array, and
 * deletes those only when the reply has resultCode 0; otherwise they stay for a later run.
 */
package com.ck.sdk.database;

import android.content.Context;
import android.os.Handler;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.ChildThreadAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the stored events (CkEventTool) as one array to the event host and deletes them when the
 * server accepts them (resultCode 0); then runs again after CKSDK's event interval, in minutes.
 */
public class UploadEventRunable implements Runnable {
	private static final String TAG = UploadEventRunable.class.getSimpleName();

	private final Handler handler;
	private final Context mContext;
	/**
	 * Set when an upload starts and cleared in onPostExecute, so a run during an upload starts no
	 * second one but still reschedules.
	 */
	private boolean uploading = false;

	public UploadEventRunable(Handler handler, Context context) {
		this.handler = handler;
		this.mContext = context;
	}

	@Override
	public void run() {
		final String host = Constants.getEvent_Url();
		// A null event host skips the upload but not the rescheduling below.
		if (host != null && !uploading) {
			uploading = true;
			new ChildThreadAsyncTask<Void, Void, Void>(mContext) {
				@Override
				protected Void doInBackground(Void... params) {
					upload(context, host + "/api/log/affair");
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					uploading = false;
				}
			}.execute();
		}
		// The interval is in minutes and at least 1, so 0 or a negative value becomes 1; 5 gives
		// 300000 ms. The long literal makes the final multiplication long.
		int interval = Math.max(1, CKSDK.getInstance().getEventUploadInterval());
		// Removing first leaves a single pending post even when run is also called directly.
		handler.removeCallbacks(this);
		handler.postDelayed(this, interval * 60 * 1000L);
	}

	private static void upload(Context context, String url) {
		LinkedHashMap<Long, String> events = CkEventTool.getOlEvents(context);
		if (events.isEmpty()) {
			return;
		}
		JSONArray array = new JSONArray();
		List<Long> sent = new ArrayList<Long>();
		List<Long> broken = new ArrayList<Long>();
		for (Map.Entry<Long, String> event : events.entrySet()) {
			try {
				array.put(new JSONObject(event.getValue()));
				sent.add(event.getKey());
			} catch (JSONException e) {
				broken.add(event.getKey());
			}
		}
		// Rows that cannot be parsed are deleted at once, since they could never be sent.
		CkEventTool.deleteOlEvents(context, broken);
		// All rows were broken, so there is nothing to post.
		if (sent.isEmpty()) {
			return;
		}
		LogUtil.iT(TAG, "上传保存的事件：" + sent.size());
		JSONObject result = HttpPostUtil.doHttpPostReturnJsonObjects(context, url, array.toString());
		// A null reply or one without resultCode (read as -1) counts as failure and keeps the
		// rows.
		if (result != null && result.optInt("resultCode", -1) == 0) {
			CkEventTool.deleteOlEvents(context, sent);
		} else {
			LogUtil.iT(TAG, "保存的事件上传失败：" + result);
		}
	}
}
