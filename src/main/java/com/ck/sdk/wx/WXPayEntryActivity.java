/*
 * Receives WeChat Open SDK results by handing its intent to an IWXAPI created with the app id from
 * WeiXinSDK; the SDK then calls onResp. onResp reports a pay result to WeiXinSDK only while the
 * shared already-callback flag is unset. Non-OK results are first recorded through
 * SubmitExtraDataUtil. The activity finishes at the end of onResp.
 */
package com.ck.sdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ck.sdk.WeiXinSDK;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	api = WXAPIFactory.createWXAPI(this, WeiXinSDK.getInstance().getAppId());
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for a reused instance, and the api built in onCreate
		// handles the new intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}
    /**
     * 用于app对充值sdk返回的结果做相应的处理
     */
	@Override
	public void onResp(BaseResp resp) {
		LogUtil.iT(TAG, "新版回调onPayFinish, errCode = " + resp.errCode);
		// The flag is set before dispatching and never cleared here, so a later response cannot
		// report the outcome again until WeiXinSDK resets it.
		if (!WeiXinSDK.getInstance().isAlreadyCallback()) {
			WeiXinSDK.getInstance().setAlreadyCallback(true);
			// 5: 微信支付的回调类型
			if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
				if(resp.errCode==BaseResp.ErrCode.ERR_OK){
					WeiXinSDK.getInstance().callBackSuccess();
				}
				else	if(resp.errCode==BaseResp.ErrCode.ERR_COMM){
					// mParams must already be set on WeiXinSDK, because its product id is read
					// here.
					SubmitExtraDataUtil.submitOrSaveData(null,404,"121",resp.errCode+"","充值错误",WeiXinSDK.getInstance().mParams.getProductId()+"");
					WeiXinSDK.getInstance().callBackFailed("充值错误");
				}else{
					SubmitExtraDataUtil.submitOrSaveData(null,405,"121",resp.errCode+"","取消支付",WeiXinSDK.getInstance().mParams.getProductId()+"");
					WeiXinSDK.getInstance().callBackFailed("用户取消支付");
				}
			}
		}
		// Runs for every response, including non-payment types and ones skipped by the flag, so
		// the activity never stays open.
		finish();
	}

}
