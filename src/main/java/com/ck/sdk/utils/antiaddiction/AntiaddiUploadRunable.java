/*
 * Sends one anti-addiction report per run to the SDK's online host and schedules the next run from
 * the server's answer. The request carries device, channel, user and role fields plus the session
 * id and play time, and it is posted on a background task. On success, the reply's data field
 * gives the delay in seconds until the next run; on failure, the report is retried. The runnable
 * reposts itself on the handler it was given, so it keeps running until a reply ends it or
 * AntiAddictionUtil removes it.
 */
package com.ck.sdk.utils.antiaddiction;

import android.content.Context;
import android.os.Handler;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RoleDataRequestBean;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.ChildThreadAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;

import java.util.UUID;

import org.json.JSONObject;

public class AntiaddiUploadRunable implements Runnable {
	protected static final String TAG = AntiaddiUploadRunable.class
			.getSimpleName();

	/** session的ID */
	public static String sessionId = UUID.randomUUID().toString()
			.replace("-", "");
	/**
	 * Failures since the last success; decides between an immediate retry and a one-minute wait.
	 */
	private int resendTime = 0;

	Handler handler = null;
	Context mContext = null;

	public AntiaddiUploadRunable(Handler handler, Context context) {
		this.handler = handler;
		this.mContext = context;
	}

	@Override
	public void run() {
		submitExtraData();
	}

	/**
	 * 提交角色数据
	 * */

	public void submitExtraData() {

		String apiUrl = CKSDK.getInstance().getOLHost() + "/z/12";

		final RoleDataRequestBean roleDataRequestBean = new RoleDataRequestBean();
		roleDataRequestBean.setApiUrl(apiUrl);// 设置请求地址
		roleDataRequestBean.addParam("a1", CKSDK.getInstance().getCKAppID()); // 游戏编号
		roleDataRequestBean.addParam("a2", CKSDK.getInstance().getSubCKAppId()); // 侧游编号
		roleDataRequestBean.addParam("a3",
				CKSDK.getInstance().getCurrChannel());// 渠道编号
		roleDataRequestBean.addParam("a4", CKSDK.getInstance()
				.getSubChannelID());// 子渠道ID
		roleDataRequestBean.addParam("a5",
				DeviceUtil.getIMEI(CKSDK.getInstance().getContext()));// 手机imei
		roleDataRequestBean.addParam("a7", SPUtil.getString(
				CKSDK.getInstance().getContext(), "USER_ID",
				"unknow")); // 用户ID
		// Without role data no request is sent and nothing is rescheduled, so the chain stops
		// here.
		if (CKUser.getInstance().getExtraData() != null) {
			roleDataRequestBean.addParam("a8", CKUser.getInstance().getExtraData()
					.getRoleID()); // 角色ID
			roleDataRequestBean.addParam("a6", CKUser.getInstance().getExtraData()
					.getServerID()); // 服务器ID
			roleDataRequestBean.addParam("a9", sessionId);
			roleDataRequestBean.addParam(
					"a10",
					SPUtil.getString(CKSDK.getInstance().getContext(),
							AntiAddictionUtil.user_auth_status, "0")); // 实名认证状态 ，0：未实名认证 ， 1已经实名认证
			roleDataRequestBean.addParam("a11", System.currentTimeMillis());
			// Milliseconds elapsed since CKUser.startTime.
			roleDataRequestBean.addParam("a12",System.currentTimeMillis() - CKUser.startTime);



			new ChildThreadAsyncTask<Void, Void, JSONObject>(
					CKSDK.getInstance().getContext()) {
				@Override
				protected JSONObject doInBackground(Void... params) {
					return HttpPostUtil.doHttpPostReturnJsonObject(
							context, roleDataRequestBean);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (result != null && result.optInt("resultCode") == 0) {
						LogUtil.iT(TAG, "防沉迷数提交成功+" + result.toString());
						resendTime = 0;
						// Seconds to wait. For example, 30 reposts this runnable after 30000 ms,
						// while 0 or a missing field stops the task.
						int time = result.optInt("data");
						if (time > 0 && handler != null) {
							handler.postDelayed(
									AntiaddiUploadRunable.this, time * 1000);
						} else {
							AntiAddictionUtil.getInstance().stopTask();
						}
					} else {
						LogUtil.iT(TAG, "防沉迷数提交失败 resendTime=" + resendTime);
						resendTime++;
						// Failures 1 and 2 resubmit at once; the third and every later failure
						// wait 60 s, because the counter resets only on success.
						if (resendTime <= 2) {
							// 重新提交
							submitExtraData();
						} else {
							// 一分钟后再提交
							handler.postDelayed(
									AntiaddiUploadRunable.this,
									60*1000);
						}

					}
				}
			}.execute();
		}

	}

}
