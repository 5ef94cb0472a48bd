/*
 * Base for pay handlers that report through Callback. Subclasses must implement pay(data,
 * callback); the one-argument and coupon overloads do nothing unless overridden.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;

public abstract class ThirdPay implements IPay {
    public interface Callback {
        void onPaySuccess();
        void onPayFailed();
    }

    @Override
    public void pay(PayParams data) {
    }

    public abstract void pay(PayParams data, Callback callback);

    public void pay(PayParams data,String couponId,Callback callback) {

    }
}
