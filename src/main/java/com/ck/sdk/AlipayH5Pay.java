/*
 * Payment entry point that passes each pay request, with or without a callback or coupon, to the
 * shared AlipayH5SDK singleton together with the activity given at construction.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.utils.LogUtil;

/**
 * 支付宝H5支付
 */
public class AlipayH5Pay extends ThirdPay {
    private Activity context;

    public AlipayH5Pay(Activity context) {
        this.context = context;

        // Construction also initializes the singleton with the SDK parameters, which reports the
        // init result at once.
        AlipayH5SDK.getInstance().initSDK(this.context, CKSDK.getInstance().getSDKParams());
    }

    @Override
    public void pay(PayParams thePayParams) {
        AlipayH5SDK.getInstance().pay(this.context, thePayParams);
    }

    @Override
    public void pay(PayParams thePayParams, Callback callback) {
        LogUtil.iT("AlipayPay  ==  ", callback);
        AlipayH5SDK.getInstance().pay(this.context, thePayParams, callback);
    }


    @Override
    public void pay(PayParams thePayParams, String couponId, Callback callback) {
        AlipayH5SDK.getInstance().pay(this.context, thePayParams, couponId, callback);
    }
}
