/*
 * Reports app start, registration and purchase actions to GDT conversion tracking. The constructor
 * registers an activity callback at once, so each host onResume calls activeGame. init reads the
 * secret key from the SDK parameters and reports a start as well. Every reporting path is gated by
 * a non-empty secret key, and login and level events are only logged locally.
 */
package com.ck.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTEventSDK extends CKAppEventsAdapter {

	private static final String TAG=GDTEventSDK.class.getSimpleName();
	private  String appSecretKey="YOUR_GDT_USER_ACTION_SET_ID";
	private  String userActionSetID;//广点通转化跟踪AppId
	private ActivityCallbackAdapter activityCallbackAdapter=new ActivityCallbackAdapter(){
		@Override
		public void onResume() {
			activeGame();
		}
	};
	private Activity context;//上下文

	public GDTEventSDK(Activity context) {
		super();
		this.context = context;
		CKSDK.getInstance().setActivityCallback(activityCallbackAdapter);
	}

	@Override
	public void init() {
		appSecretKey=CKSDK.getInstance().getSDKParams().getString("GDTAppSecretKey");
		activeGame();
	}



	/**
	 * Sends START_APP only when READ_PHONE_STATE is already granted. It never asks for the
	 * permission, so without it the start is skipped without notice. It runs on init and on every
	 * resume, so one session can report several starts.
	 */
	private void activeGame() {
		LogUtil.iT(TAG, "activeGame");
		if (!TextUtils.isEmpty(appSecretKey)) {
			int permission_READ_PHONE_STATE = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
			LogUtil.iT(TAG, "permission_READ_PHONE_STATE="+permission_READ_PHONE_STATE);
			if (permission_READ_PHONE_STATE==PackageManager.PERMISSION_GRANTED) {
				GDTAction.logAction("START_APP");
			}
		}
	}

	@Override
	public void login(String accountId) {
		if (!TextUtils.isEmpty(appSecretKey)) {
			LogUtil.iT(TAG, "gdtEvent登录");
		}
	}

	@Override
	public void register(String accountId) {
		if (!TextUtils.isEmpty(appSecretKey)) {
			LogUtil.iT(TAG, "gdtEvent注册");
			GDTAction.logAction("REGISTER");
		}

	}
	@Override
	public void paySucess(PayParams data) {
		if (!TextUtils.isEmpty(appSecretKey)) {
			LogUtil.iT(TAG, "gdtEvent支付成功");
			// The raw price is sent as the purchase value with no unit conversion. A JSONException
			// from put is printed and the purchase is not reported.
			JSONObject actionParam = null;
			try {
				actionParam = new JSONObject();
				actionParam.put("value",data.getPrice());
				GDTAction.logAction("PURCHASE",actionParam);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void setEvent(String eventName) {
	}
	@Override
	public void setEvent(UserExtraData userExtraData) {
		if (!TextUtils.isEmpty(appSecretKey)) {
			int callType = userExtraData.getCallType();
			if (callType==1) {
				LogUtil.iT(TAG, "gdtEvent事件 :"+"callType="+callType+"level="+userExtraData.getRoleLevel());
			}
		}
	}

}
