/*
 * Adapts the ThirdPay interface to the ZhongXinWeiXinH5SDK singleton. The constructor initializes
 * that singleton with the shared SDK params, and both pay overloads forward to it with the stored
 * Activity.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.interfaces.ThirdPay;

public class ZhongXinWeiXinH5Pay extends ThirdPay {

	private Activity context;

	public ZhongXinWeiXinH5Pay(Activity context) {
		this.context = context;
		ZhongXinWeiXinH5SDK.getInstance().initSDK(context,
				CKSDK.getInstance().getSDKParams());
	}

	@Override
	public void pay(PayParams data) {
		ZhongXinWeiXinH5SDK.getInstance().pay(context, data);
	}

	@Override
	public void pay(PayParams data, Callback callback) {
		ZhongXinWeiXinH5SDK.getInstance().pay(context, data, callback);
	}

}
