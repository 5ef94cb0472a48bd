/*
 * Contract a channel SDK implements: initialise with the activity, the SDK parameters and a JSON
 * config, then log in, pay, report role data and handle exit through the given listener.
 */
package com.ck.sdk.interfaces;

import android.app.Activity;

import com.ck.sdk.PayParams;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.UserExtraData;

import org.json.JSONObject;

/**
 * A channel SDK's entry points (see CKSDKAdapter).
 */
public interface ICKSDK {

	void initSDK(Activity context, SDKParams sdkParams, JSONObject opentJsonInfo);

	void login();

	void pay(PayParams payParams);

	void submitExtraData(UserExtraData extraData);

	void exit(ExitIAPListener exitIAPListener);
}
