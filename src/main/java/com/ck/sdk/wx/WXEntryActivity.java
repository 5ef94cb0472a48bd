/*
 * Receives WeChat callback intents: onCreate and onNewIntent hand each intent to the WeChat API,
 * which calls onReq or onResp, and both of those close the activity.
 */
package com.ck.sdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.utils.DealWithWXLoginResult;
import com.ck.sdk.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收微信登录授权的结果 (清单里以 <包名>.wxapi.WXEntryActivity 的别名对外),
 * 交给 DealWithWXLoginResult 处理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WeChat app id is read from the SDK params under WX_APPID.
		api = WXAPIFactory.createWXAPI(this, CKSDK.getInstance().getSDKParams().getString("WX_APPID"), false);
		// An intent the API cannot handle closes the activity at once instead of leaving an empty
		// screen.
		if (!api.handleIntent(getIntent(), this)) {
			LogUtil.iT(TAG, "handleIntent false");
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent pointing at the newest callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.iT(TAG, "onResp errCode = " + resp.errCode);
		DealWithWXLoginResult.onRespForWX(resp, this);
		finish();
	}
}
