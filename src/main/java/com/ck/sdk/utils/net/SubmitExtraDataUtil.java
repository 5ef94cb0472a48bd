/*
 * Sends two kinds of analytics data on tasks started through ChildThreadAsyncTask. submitExtraData
 * builds a role report with single-letter keys, wraps it in a RoleDataRequestBean, posts it to the
 * host plus "/netpay/role", and only logs the reply. The submitOrSaveData overloads all funnel
 * into the seven-argument version. That version records the action in GameState, builds a base
 * event with setBaseEventData, merges extra fields into it, and posts a one-element array to the
 * event host plus "/api/log/affair" through postEventData. Nonzero-type events whose post fails
 * are stored through CkEventTool.setOlEvent.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.bean.RoleDataRequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitExtraDataUtil {
	protected static final String TAG = SubmitExtraDataUtil.class.getSimpleName();

	/**
	 * 提交角色数据
	 */
	public static void submitExtraData(final UserExtraData extraData, final int eventType) {
		// The SDK context is needed to read device data and to reach runOnUiThread, so without it
		// nothing is built or sent.
		if (CKSDK.getInstance().getContext() == null ) {
			return;
		}
		// Without a network the role report is dropped, not stored for later as failed events are.
		if (!DeviceUtil.isNetWorkAvailable(CKSDK.getInstance().getContext())) {
			LogUtil.iT(TAG, "无网络，业务事件不提交");
			return;
		}
		String url = CKSDK.getInstance().getOLHost() + "/netpay/role";
		final RoleDataRequestBean roleDataRequestBean = new RoleDataRequestBean();
		roleDataRequestBean.setApiUrl(url);


		// If a put throws, the version and role params are never added, yet the bean is still
		// posted.
		try {
			JSONObject usesrObject = new JSONObject();
			usesrObject.put("a",CKSDK.getInstance().getCKAppID());  //ck游戏ID
			usesrObject.put("b",CKSDK.getInstance().getCurrChannel());  //ck渠道ID
			usesrObject.put("c", SPUtil.getString(CKSDK.getInstance().getContext(), "USER_ID", "unknow")); //ck用户id

			usesrObject.put("e", DeviceUtil.getIMEI(CKSDK.getInstance().getContext()));   //手机唯一识别码
			// With null extraData, the keys d, f, g, h, i and l are left out and only the account
			// and device fields go up.
			if(extraData != null){
				usesrObject.put("d",extraData.getRoleID());       //游戏内角色id
				usesrObject.put("f", extraData.getRoleName());   //游戏内角色姓名
				usesrObject.put("g", extraData.getServerID());   //游戏内区服ID
				usesrObject.put("h", extraData.getServerName()); //游戏内区服名称
				usesrObject.put("i", extraData.getRoleLevel());   //游戏内角色等级
				usesrObject.put("l", extraData.getZoneId());    //游戏内区域ID
			}

			usesrObject.put("j", CKSDK.getInstance().getSubCKAppId());   //j:渠道子游戏ID
			usesrObject.put("k", CKSDK.getInstance().getSubChannelID());   //k:渠道子渠道ID

			usesrObject.put("m", eventType);   //角色事件类型
			usesrObject.put("n", CKSDK.getInstance().getAID());   //n:CK标识用户唯一ID
			// "o" names the kind of identifier that is sent under "p".
			usesrObject.put("o", "android_id");    //唯一标识类型
			usesrObject.put("p", DeviceUtil.getAndroidId(CKSDK.getInstance().getContext()));   //Android ID
			usesrObject.put("q", DeviceUtil.getRealIMEI(CKSDK.getInstance().getContext()));   //真实IMEI
			JSONObject versionObject = new JSONObject();
			versionObject.put("a", "1.1.0");   //版本号
			roleDataRequestBean.addParam("version", versionObject);
			roleDataRequestBean.addParam("role", usesrObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (CKSDK.getInstance().getContext() != null) { 
			if (eventType == 0) {
				LogUtil.iT(TAG, "type=0 业务 事件数据=" + roleDataRequestBean.toJson());
			}
			// The request task is created and started from the UI thread.
			CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new ChildThreadAsyncTask<Void, Void, JSONObject>(CKSDK.getInstance().getContext()) {

						@Override
						protected JSONObject doInBackground(Void... params) {
							LogUtil.iT("SubmitExtraDataUtil", "业务事件上传eventType=" + eventType);
							return HttpPostUtil.doHttpPostReturnJsonObject(context, roleDataRequestBean);

						}

						@Override
						protected void onPostExecute(JSONObject result) {
							// The reply is only logged, so a failed role report is neither retried
							// nor saved.
							if (result == null) {
								LogUtil.iT(TAG, "业务数据提交返回null");
							} else {
								LogUtil.iT(TAG, "业务数据提交返回：" + result.toString());
							}
						}
					}.execute();
				}
			});

		}
	}

	 //--------------------------------统计数据存储-------------------------------

	public static void submitOrSaveData(final int type) {
		submitOrSaveData(null, type, null, null, null, null);
	}

	/**
	 * pay_sdk is sent as text, so for example 3 becomes "3".
	 */
	public static void submitOrSaveData(int type, int pay_sdk, String pay_code) {
		submitOrSaveData(null, type, String.valueOf(pay_sdk), null, null, pay_code);
	}

	public static void submitOrSaveData(Context context, int type, String pay_sdk, String err_code,
			String err_msg, String pay_code) {
		submitOrSaveData(context,type,pay_sdk,err_code,err_msg,pay_code,null);
	}

	public static void submitOrSaveData(Context context, final int type, String pay_sdk, String err_code,
                                        String err_msg, String pay_code, HashMap<String,String> extra) {

		// This is set before any early return, so the last action is updated even when no event is
		// sent.
		GameState.gameLastAction = type;
		// If no caller context is given, the application from CKSDK is used instead.
		if(context== null){
			context = CKSDK.getInstance().getApplication();
		}
		if (context == null) {
			return;
		}
		final String host = Constants.getEvent_Url();
		if (host == null) {
			LogUtil.iT(TAG, "事件地址为空，请检查配置");
			return;
		}
		final String eventUrl = host + "/api/log/affair";
		final JSONObject jsonObject = setBaseEventData(context, type, pay_sdk, err_code, err_msg, pay_code);
		//进行扩展字段填入
		if(extra != null){
			try {
				for(String key : extra.keySet()){
					jsonObject.put(key, extra.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONArray array = new JSONArray();
		array.put(jsonObject);

		if (type == 0) {
			LogUtil.iT(TAG, "type= " + type + "埋点事件数据=" + jsonObject.toString());
		}
		// Type 0 is posted at once with the given context. Every other type is first moved to the
		// UI thread and uses the CKSDK context.
		if (type == 0) {
			postEventData(context, type, eventUrl, array.toString(), jsonObject);

		}else{
			// When the CKSDK context is null, a nonzero-type event is neither posted nor saved.
			if (CKSDK.getInstance().getContext() != null) {
                CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        postEventData(CKSDK.getInstance().getContext(), type, eventUrl, array.toString(), jsonObject);
                    }
                });

            }
		}
	}

	/**
	 * The payload comes already serialized. jsonObject is kept only so that a failed nonzero-type
	 * event can be stored.
	 */
	private static void postEventData(final Context context, final int type, final String eventUrl,
			final String data, final JSONObject jsonObject) {
		new ChildThreadAsyncTask<Void, Void, JSONObject>(context) {

			@Override
			protected JSONObject doInBackground(Void... params) {
				LogUtil.iT("SubmitExtraDataUtil", "埋点事件上传type=" + type);
				return HttpPostUtil.doHttpPostReturnJsonObjects(context,eventUrl, data);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				
				// optInt yields 0 for a missing "resultCode", so only a null reply or a nonzero
				// code leads to setOlEvent.
				if (type != 0) {
					if(result == null || result.optInt("resultCode") != 0){
						CkEventTool.setOlEvent(jsonObject);
					}
				}
			}

		}.execute();
	}

	/**
	 * Returns whatever was filled before any JSONException. With Android's org.json, a null
	 * argument such as err_msg removes that key instead of storing a null.
	 */
	private static JSONObject setBaseEventData(final Context context, int type, String pay_sdk, String err_code,
			String err_msg, String pay_code) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("pay_sdk", pay_sdk);
			jsonObject.put("err_code", err_code);
			jsonObject.put("err_msg", err_msg);
			jsonObject.put("pay_code", pay_code);

			jsonObject.put("user_id",
					SPUtil.getString(context, "USER_ID", "unknow"));
			jsonObject.put("sid", CKApplication.sessionId);
			// Each event built takes the next index, which gives events within one session a
			// running order.
			jsonObject.put("sid_index", CKApplication.sid_index.getAndIncrement());
            jsonObject.put("ckappid", CKSDK.getInstance().getCKAppID());
            jsonObject.put("sub_ckappid", CKSDK.getInstance().getSubCKAppId());
			jsonObject.put("channelid", CKSDK.getInstance().getCurrChannel());
            jsonObject.put("sub_channelid", CKSDK.getInstance().getSubChannelID());
			jsonObject.put("sdk_version_ck", GameState.sdkVersionCk);
			jsonObject.put("sdk_version_account", GameState.sdkVersionAccount);
			jsonObject.put("sdk_version_pay", GameState.sdkVersionPay);
			jsonObject.put("first_startup_time", SPUtil.getLong(context, "userFirstStartTime", 0l));
			// This is the time since the stored start. For example, a start of 1,000 and a current
			// time of 61,000 gives 60,000. If the start value is missing, the default of 0 makes
			// this the full current time.
			jsonObject.put("runtime_milliseconds", System.currentTimeMillis() - SPUtil.getLong(context, "currentStartTime", 0l));
			jsonObject.put("occur_time", System.currentTimeMillis());

			jsonObject.put("imei", DeviceInfo.getImei());
			jsonObject.put("accid", DeviceInfo.getIccid());
			jsonObject.put("android_id", DeviceInfo.getAndroid_id());
			jsonObject.put("imsi", DeviceUtil.getIMSI(context));
			jsonObject.put("net_type", DeviceInfo.getNet_type());

			jsonObject.put("version_name", DeviceInfo.getVersion_name());
			jsonObject.put("version_code", DeviceInfo.getVersion_code());
			jsonObject.put("phone_model", DeviceInfo.getPhone_model());
			jsonObject.put("os_version", DeviceInfo.getOs_version());
			jsonObject.put("os_version_name", DeviceInfo.getOs_version_name());

			jsonObject.put("lang", DeviceInfo.getLang());
			jsonObject.put("cpu_info", DeviceInfo.getCpu_info());

			// The role fields come from the extra data held by CKUser. They are left out until
			// that data exists.
			UserExtraData userData = CKUser.getInstance().getExtraData();
			if (userData != null) {
				jsonObject.put("cp_role_id", userData.getRoleID());
				jsonObject.put("cp_role_level", userData.getRoleLevel());
				jsonObject.put("cp_server_id", userData.getServerID());
			}

			// 如果是支付事件，则补充的字段
			if (type >= 401 && type <= 406) {
				if (CKPay.getInstance().getPayParams() != null) {
					jsonObject.put("pay_amount", CKPay.getInstance().getPayParams().getPrice());
					jsonObject.put("pay_order", CKPay.getInstance().getPayParams().getOrderID());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}
	
}
