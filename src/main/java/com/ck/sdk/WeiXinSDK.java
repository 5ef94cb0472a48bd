/*
 * Drives a WeChat app payment in three steps. pay stores the caller's callback and asks the server
 * for an order through GetOrderHttpAsyncTask. parseOrderInfo turns the server's fields into a
 * PayReq and sends it to WeChat. callBackSuccess or callBackFailed then report the outcome. The
 * singleton keeps the activity and app id from initSDK, plus the current PayParams and callback,
 * between these calls. So initSDK must run before pay, and a new pay replaces the stored params
 * and callback of the one before it.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信APP支付: the server makes the order and its WeChat pay fields, WeChat pays and answers
 * WXPayEntryActivity.
 */
public class WeiXinSDK extends CKSDKAdapter {
	private static final String TAG = WeiXinSDK.class.getSimpleName();
	private static WeiXinSDK instance;
	/**
	 * Sent to the server as the pay sdk type and written into PayParams as the text "121".
	 */
	public static final int PAYTYPE_WX = 121;
	public static final String PaySDKName = "weixin";
	private Activity mContext;
	private String appId;
	/**
	 * Reset to false each time a request is sent to WeChat; otherwise it changes only through
	 * setAlreadyCallback.
	 */
	private boolean alreadyCallback = false;
	public PayParams mParams;
	private ThirdPay.Callback thirdPayCallback;

	private WeiXinSDK() {
	}

	public static WeiXinSDK getInstance() {
		if (instance == null)
			instance = new WeiXinSDK();
		return instance;
	}

	public void initSDK(Activity context, SDKParams params) {
		mContext = context;
		appId = params.getString("WX_APPID");
	}

	public String getAppId() {
		return appId;
	}

	public boolean isAlreadyCallback() {
		return alreadyCallback;
	}

	public void setAlreadyCallback(boolean alreadyCallback) {
		this.alreadyCallback = alreadyCallback;
	}

	public void pay(Activity activity, PayParams payParams) {
		pay(activity, payParams, null);
	}

	public void pay(Activity activity, PayParams payParams, ThirdPay.Callback callback) {
		this.thirdPayCallback = callback;
		// This path uses no coupon: verifyInfo is null and the version is an empty string.
		requestOrder(payParams, null, "");
	}

	/**
	 * @param couponId 优惠券ID
	 */
	public void pay(Activity activity, PayParams payParams, String couponId, ThirdPay.Callback callback) {
		this.thirdPayCallback = callback;
		// The coupon goes to the server as {"coupon": couponId}, with the version "1.6.0".
		JSONObject verifyInfo = new JSONObject();
		try {
			verifyInfo.put("coupon", couponId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestOrder(payParams, verifyInfo, "1.6.0");
	}

	private void requestOrder(PayParams payParams, JSONObject verifyInfo, String version) {
		mParams = payParams;
		// Overwrites any paySdk the game set on its own PayParams object, since mParams is that
		// same object.
		mParams.setPaySdk(Integer.toString(PAYTYPE_WX));   //告诉服务器是什么sdk
		RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(verifyInfo, PaySDKName, version, PAYTYPE_WX, mParams);
		// The task gets the context stored by initSDK, not the activity passed to pay.
		new GetOrderHttpAsyncTask(mContext, requestBean, thirdPayCallback).execute(requestBean);
	}

	// 解析充值参数, 调起微信
	@Override
	public void parseOrderInfo(RequestBean requestBean, HashMap<String, String> result) {
		// The server's order id is stored in the same PayParams that callBackSuccess later hands
		// to onPaySuccess.
		mParams.setOrderID(result.get("orderId"));
		// A non-empty appid from the server replaces the WX_APPID from the config, and the
		// replacement stays for later payments.
		if (!TextUtils.isEmpty(result.get("appid"))) {
			appId = result.get("appid");
		}
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = result.get("partnerid");
		req.prepayId = result.get("prepayid");
		req.nonceStr = result.get("noncestr");
		req.timeStamp = result.get("timestamp");
		req.packageValue = result.get("package");
		req.sign = result.get("sign");
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		api.registerApp(appId);
		alreadyCallback = false;
		// If sendReq returns false, WeChat is treated as not installed: a toast is shown and then
		// the failure is reported.
		if (!api.sendReq(req)) {
			LogUtil.iT(TAG, "sendReq failed");
			Toast.makeText(mContext, "请先安装微信最新客户端", Toast.LENGTH_SHORT).show();
			callBackFailed("未安装微信客户端");
		}
	}

	public void callBackSuccess() {
		LogUtil.iT(TAG, "callBackSuccess");
		if (thirdPayCallback != null) {
			thirdPayCallback.onPaySuccess();
		}
		// onPaySuccess runs even when a third-party callback exists, unlike the failure path.
		onPaySuccess(mParams);
	}

	public void callBackFailed(String msg) {
		LogUtil.iT(TAG, "callBackFailed");
		if (thirdPayCallback != null) {
			// When a callback is set, only it is told of the failure; the adapter's onPayFail runs
			// only when there is none.
			thirdPayCallback.onPayFailed();
		} else {
			onPayFail(msg);
		}
	}
}
