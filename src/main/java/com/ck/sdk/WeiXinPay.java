/*
 * Adapts the ThirdPay interface to the WeiXinSDK singleton. The constructor calls its initSDK with
 * the shared SDK parameters, and each pay overload forwards to the matching overload with the
 * stored activity.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.interfaces.ThirdPay;

public class WeiXinPay extends ThirdPay{
	private Activity context;
	public WeiXinPay(Activity context){
		this.context = context;
		WeiXinSDK.getInstance().initSDK(context, CKSDK.getInstance().getSDKParams());
	}

	@Override
	public void pay(PayParams data) {
		WeiXinSDK.getInstance().pay(context, data);
	}

	@Override
	public void pay(PayParams data,Callback callback) {
		WeiXinSDK.getInstance().pay(context, data,callback);
	}
	@Override
	public void pay(PayParams data, String couponId,Callback callback) {
		WeiXinSDK.getInstance().pay(context, data,couponId,callback);
	}
}
