/*
 * Posts the activity-list request to the OL host on a background thread, caches each listed
 * activity, and, for the constructor that takes role, server and area, opens the requested
 * activity's dialog afterwards. doInBackground stores the request's activityId in a field, and
 * onPostExecute later reads it to look up the cache, so one instance serves one request in that
 * order.
 */
package com.ck.sdk.utils.net;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.OperatingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the in-game activity list and stores each activity in SPUtil under its activityId, as
 * {activityId, activityUrl, activityName, styleId} (read by CKUser.operatingActivities and
 * OperatingDialog). Started for one activity with role and server, it then opens that activity's
 * page. The result is the reply (JSONObject), or null on failure or cancel.
 */
public class GetActivitiesHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {
	private static final String TAG = GetActivitiesHttpAsyncTask.class.getSimpleName();

	private final Activity activity;
	/**
	 * Set to true only by the constructor with role, server and area; the first constructor leaves
	 * those fields null.
	 */
	private final boolean openActivity;
	private String roleId;
	private String serverId;
	private String fromArea;
	/**
	 * Written on the background thread in doInBackground and read on the main thread in
	 * onPostExecute.
	 */
	private String activityId;

	public GetActivitiesHttpAsyncTask(Activity activity, boolean showDialog) {
		super(activity, showDialog, true);
		this.activity = activity;
		this.openActivity = false;
	}

	public GetActivitiesHttpAsyncTask(Activity activity, boolean showDialog, String roleId, String serverId, String fromArea) {
		super(activity, showDialog, true);
		this.activity = activity;
		this.openActivity = true;
		this.roleId = roleId;
		this.serverId = serverId;
		this.fromArea = fromArea;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Result doInBackground(JSONObject... params) {
		// The task must be executed with a JSONObject; with none, params[0] throws.
		JSONObject request = params[0];
		activityId = request.optString("activityId");
		String url = CKSDK.getInstance().getOLHost() + "/ck/online/activity/list";
		JSONObject resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, request.toString());
		// A failed request and a cancelled task both give null, and neither stores anything.
		if (resultObj == null || isCancelled()) {
			return null;
		}
		// A missing resultCode reads as -1, so only an explicit 0 caches the list; any other reply
		// is still returned so onPostExecute can show its errMsg.
		if (resultObj.optInt("resultCode", -1) == 0) {
			saveActivities(resultObj.optJSONArray("result"));
		}
		return (Result) resultObj;
	}

	private void saveActivities(JSONArray activities) {
		if (activities == null) {
			return;
		}
		for (int i = 0; i < activities.length(); i++) {
			JSONObject item = activities.optJSONObject(i);
			// Items that are not objects or have no activityId are skipped; an id that appears
			// twice keeps the later item.
			String id = item == null ? "" : item.optString("activityId");
			if (TextUtils.isEmpty(id)) {
				continue;
			}
			try {
				JSONObject stored = new JSONObject();
				stored.put("activityId", id);
				stored.put("activityUrl", item.optString("activityUrl"));
				stored.put("activityName", item.optString("activityName"));
				stored.put("styleId", item.optString("styleId"));
				SPUtil.setString(mContext, id, stored.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The count includes skipped items, since it is the raw array length.
		LogUtil.iT(TAG, "活动数量：" + activities.length());
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (!openActivity) {
			return;
		}
		// The cast holds because doInBackground returns only the reply JSONObject or null.
		JSONObject resultObj = (JSONObject) result;
		if (resultObj == null) {
			Toast.makeText(activity, activity.getString(UniR.getStringId(activity, "cksdk_common_network_err")),
					Toast.LENGTH_SHORT).show();
		} else if (resultObj.optInt("resultCode", -1) != 0) {
			Toast.makeText(activity, resultObj.optString("errMsg", "获取活动失败"), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(SPUtil.getString(activity, activityId, ""))) {
			LogUtil.iT(TAG, "没有这个活动id：" + activityId);
			Toast.makeText(activity, "活动不存在", Toast.LENGTH_SHORT).show();
		} else if (!activity.isFinishing()) {
			new OperatingDialog(activity, activityId, roleId, serverId, fromArea).show();
		}
	}
}
