/*
 * Handles responses from the WeChat Open SDK: share responses are only logged, and auth responses
 * either start a server login or report failure. On success the auth code is wrapped in a JSON
 * with scope and login type, turned into a login request under the "weixin" SDK name with payType
 * 121, and sent by WXLoginHttpAsyncTask. Every failure or cancel records an event, shows a toast
 * and tells CKAccountCenter the WeChat login failed. Other response types fall through the switch
 * unhandled.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class DealWithWXLoginResult {
	private static final String TAG = DealWithWXLoginResult.class.getSimpleName();


	public static final String PaySDKName = "weixin";

	public static void onRespForWX(BaseResp resp, Context mContext) {
		LogUtil.iT(TAG, "新版回调onPayFinish, errCode = " + resp.errCode);
		LogUtil.iT(TAG, "新版回调resp.getType() = " + resp.getType());

		switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			LogUtil.iT("WXEntryActivity", "微信分享COMMAND_SENDMESSAGE_TO_WX resp.errCode=" + resp.errCode);
			break;
		case ConstantsAPI.COMMAND_SENDAUTH:
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				LogUtil.iT(TAG, "登陆成功");
				// Records event code 122 here and 220 once the JSON is built, both through
				// SubmitExtraDataUtil.
				SubmitExtraDataUtil.submitOrSaveData(122);
				// Responses of type COMMAND_SENDAUTH are SendAuth.Resp, so the cast holds; the
				// auth code is what the server login request carries.
				String code = ((SendAuth.Resp) resp).code;
				JSONObject verifyInfo = new JSONObject();
				try {
					verifyInfo.put("code", code);
					verifyInfo.put("scope", "snsapi_userinfo");

					verifyInfo.put("wxLoginType", "auth");
				} catch (JSONException e) {
					// A failed put only prints the trace, and the request is still built from
					// whatever the JSON holds.
					e.printStackTrace();
				}
				SubmitExtraDataUtil.submitOrSaveData(220);
				// 获取sdk登录的配置信息
				RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo, PaySDKName);
				requestBean.addParam("payType", 121);

				// Uses the SDK-wide context rather than the passed one, so the task does not
				// depend on the calling component.
				WXLoginHttpAsyncTask asyncTask = new WXLoginHttpAsyncTask(CKSDK.getInstance().getContext(),
						1, false);
				asyncTask.execute(requestBean);

				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_COMM:
				SubmitExtraDataUtil.submitOrSaveData(null, 124, null, resp.errCode + "",
						"微信授权失败", null);
				LogUtil.iT(TAG, "微信授权失败");
				// The message text is looked up through the passed context, while the toast is
				// shown on the SDK context.
				String mErrInfo = mContext.getString(UniR.getStringId(mContext, "ck_account_wx_auth_fail"));
				Toast.makeText(CKSDK.getInstance().getContext(), mErrInfo, Toast.LENGTH_SHORT).show();
				CKAccountCenter.getInstance().thirdLoginResult(CKAccountCenter.LoginType.WX.index, false);
				// 微信授权失败
				break;
			// Covers user cancel and every code not matched above. Like the failure branch, it
			// records event 124 with the code, shows a toast and reports a failed WeChat login;
			// only the message differs.
			default:
				LogUtil.iT(TAG, "微信授权取消");
				SubmitExtraDataUtil.submitOrSaveData(null, 124, null, resp.errCode + "",
						"微信授权取消或未知失败原因", null);
				String mErrInfo1 = mContext.getString(UniR.getStringId(mContext, "ck_account_wx_auth_cancel"));
				Toast.makeText(CKSDK.getInstance().getContext(), mErrInfo1, Toast.LENGTH_SHORT).show();
				CKAccountCenter.getInstance().thirdLoginResult(CKAccountCenter.LoginType.WX.index, false);
				break;
			}
			break;
		}
	}
}
