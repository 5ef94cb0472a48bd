/*
 * Adapts the ThirdPay interface to the XianZaiSDK singleton. The constructor calls its initSDK
 * with the shared CKSDK parameters, and each pay overload forwards to the matching XianZaiSDK
 * overload using the stored activity.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.interfaces.ThirdPay;

public class XianZaiPay extends ThirdPay{
	private Activity context;
	public XianZaiPay(Activity context){
		this.context = context;
		XianZaiSDK.getInstance().initSDK(context, CKSDK.getInstance().getSDKParams());
	}

	@Override
	public void pay(PayParams data) {
		XianZaiSDK.getInstance().pay(context, data);
	}

	@Override
	public void pay(PayParams data,Callback callback) {
		XianZaiSDK.getInstance().pay(context, data,callback);
	}
	@Override
	public void pay(PayParams data, String couponId,Callback callback) {
		XianZaiSDK.getInstance().pay(context, data,couponId,callback);
	}
}
