/*
 * Sends login, registration and purchase events to TeaAgent and ties its session to the host
 * activity. init registers a callback that forwards the activity's pause and resume. The event
 * methods carry no configuration check and call EventUtils on every invocation.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

/**
 * 代码用于用户行为事件统计
 *
 */
public class TouTiaoEventSDK extends CKAppEventsAdapter {

	private static final String TAG = TouTiaoEventSDK.class.getSimpleName();
	private Activity context;//上下文
	private  String TouTiaoAppName="";
	private  String TouTiaoChannel="";
	private  int TouTiaoAid;
	private ActivityCallbackAdapter activityCallbackAdapter=new ActivityCallbackAdapter(){
		@Override
		public void onPause() {
			TeaAgent.onPause(context);
		}
		@Override
		public void onResume() {
			TeaAgent.onResume(context);
		}
	};


	public TouTiaoEventSDK(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public void init() {
		LogUtil.iT(TAG, "今日头条统计初始化");
		CKSDK.getInstance().setActivityCallback(activityCallbackAdapter);
	}

	@Override
	public void exit() {
	}

	@Override
	public void login(String accountId) {
		LogUtil.iT(TAG, "今日头条统计登录 accountId "+accountId);
		EventUtils.setLogin(accountId,true);
	}

	@Override
	public void register(String accountId) {
		LogUtil.iT(TAG, "今日头条统计注册 accountId "+accountId);
		EventUtils.setRegister(accountId,true);
	}
	
	@Override
	public void paySucess(PayParams data) {
		// getPaySdk must hold a decimal integer; any other text throws NumberFormatException
		// before the event is sent. The product name fills both type and name, quantity is fixed
		// at 1, and the amount is price divided by 100, e.g. 600 gives 6.
		int paySdkType = Integer.valueOf(data.getPaySdk());
		EventUtils.setPurchase(data.getProductName(),data.getProductName(), data.getProductId(), 1, paySdkType+"", "CNY", true, data.getPrice() / 100);
		LogUtil.iT(TAG, "今日头条统计支付成功");
	}
	@Override
	public void payFail(PayParams data) {
	}

	@Override
	public void toOLStore() {
	}
	
	@Override
	public void setEvent(UserExtraData userExtraData) {
		userExtraData.getCallType();
		userExtraData.getRoleLevel();
	}
}
