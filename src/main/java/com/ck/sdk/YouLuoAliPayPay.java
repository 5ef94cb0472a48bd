/*
 * Adapts the ThirdPay interface to the YouLuoAliPaySDK singleton. The constructor initializes that
 * singleton with the shared SDK params, and both pay overloads forward to it with the stored
 * Activity.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.interfaces.ThirdPay;

public class YouLuoAliPayPay extends ThirdPay {

	private Activity context;

	public YouLuoAliPayPay(Activity context) {
		this.context = context;
		YouLuoAliPaySDK.getInstance().initSDK(context,
				CKSDK.getInstance().getSDKParams());
	}

	@Override
	public void pay(PayParams data) {
		YouLuoAliPaySDK.getInstance().pay(context, data);
	}

	@Override
	public void pay(PayParams data, Callback callback) {
		YouLuoAliPaySDK.getInstance().pay(context, data, callback);
	}

}
