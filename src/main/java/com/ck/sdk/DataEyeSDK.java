/*
 * Forwards the host SDK's account, payment and level events to DataEye tracking. init reads the
 * app key from the SDK parameters and, only when it is non-empty, starts the tracking agent with
 * the current channel and hooks activity resume and pause into it. After init, every event method
 * checks the same key, so an empty key turns the whole class into a no-op. init has to run before
 * the event methods, or the agent is never started.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;

public class DataEyeSDK extends CKAppEventsAdapter {

	private static final String TAG=DataEyeSDK.class.getSimpleName();
	private Activity context;//上下文
	private String dataEyeAppKey="YOUR_DATAEYE_APP_KEY";

	public DataEyeSDK(Activity context) {
		super();
		this.context = context;
	}
	/**
	 * Registered only after the agent has been started, so resume and pause are reported only when
	 * tracking is on.
	 */
	private void setActivityCallBack() {
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onResume() {
				LogUtil.iT(TAG, "onResume");
				DCTrackingAgent.resume(context);
			}
			
			@Override
			public void onPause() {
				LogUtil.iT(TAG, "onPause");
				DCTrackingAgent.pause(context);
			}
		});
	}
	@Override
	public void init() {
		dataEyeAppKey=CKSDK.getInstance().getSDKParams().getString("DataEyeAppKey");
		LogUtil.iT(TAG, "dataeye初始化,key="+dataEyeAppKey);
		if (!TextUtils.isEmpty(dataEyeAppKey)) {			
			DCTrackingAgent.initWithAppIdAndChannelId(context, dataEyeAppKey,CKSDK.getInstance().getCurrChannel()+"");
			setActivityCallBack();
		}
	}

	@Override
	public void exit() {
	}

	@Override
	public void login(String accountId) {
		if (!TextUtils.isEmpty(dataEyeAppKey)) {
			LogUtil.iT(TAG, "dataeye登录");
			DCTrackingPoint.login(accountId);
		}

	}

	@Override
	public void register(String accountId) {
		if (!TextUtils.isEmpty(dataEyeAppKey)) {
			LogUtil.iT(TAG, "dataeye注册");
			DCTrackingPoint.createAccount(accountId);
		}
	}
	@Override
	public void payStart(PayParams data) {
	}
	@Override
	public void paySucess(PayParams data) {
		if (!TextUtils.isEmpty(dataEyeAppKey)) {
			// The price is held in hundredths of the currency unit: 600 becomes 6.0, reported as
			// CNY.
			double currencyAmount=data.getPrice()*0.01;
			LogUtil.iT(TAG, "dataeye支付成功");
			LogUtil.iT(TAG, "currencyAmount="+currencyAmount+"  getOrderID="+data.getOrderID());
			// The user id comes from shared preferences under USER_ID, or "unknown" if nothing was
			// stored. It is also prefixed to the order id, so user 42 with order 9001 gives the
			// transaction id 429001.
			String uid = SPUtil.getString(context, "USER_ID", "unknown");
			// Falls back to a fixed pay channel code when the params carry none.
			String paySdk = data.getPaySdk()!=null?data.getPaySdk():"141";
			DCTrackingPoint.paymentSuccess(uid, uid+data.getOrderID(), currencyAmount, "CNY", paySdk);
		}

	}
	@Override
	public void setEvent(String eventName) {
	}
	@Override
	public void setEvent(UserExtraData userExtraData) {
		if (!TextUtils.isEmpty(dataEyeAppKey)) {
			int callType = userExtraData.getCallType();
			// Only call type 1 is reported, as an effect point named from the role level, e.g.
			// level 12 gives "level_12". Other call types are ignored.
			if (callType==1) {
				LogUtil.iT(TAG, "dataeye事件 :"+"callType="+callType+"level="+userExtraData.getRoleLevel());
				DCTrackingPoint.setEffectPoint("level_"+userExtraData.getRoleLevel(), null);
			}
		}
	}

}
