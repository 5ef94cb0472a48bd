/*
 * Routes payments to the UPMPSDK singleton. The constructor initialises it with the activity and
 * the SDK parameters, and each pay overload forwards its order, coupon and callback together with
 * that activity.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.interfaces.ThirdPay;

public class UPMPPay extends ThirdPay {

	private Activity context;// Activity上下文

	public UPMPPay(Activity context) {
		super();
		this.context = context;
		UPMPSDK.getInstance().initSDK(context,CKSDK.getInstance().getSDKParams());
	}
	@Override
	public void pay(PayParams data) {
		UPMPSDK.getInstance().pay(context, data);
	}

	@Override
	public void pay(PayParams data, Callback callback){
		UPMPSDK.getInstance().pay(context, data, callback);
	}
	@Override
	public void pay(PayParams data, String couponId, Callback callback) {
		UPMPSDK.getInstance().pay(context, data, couponId, callback);
	}
}
