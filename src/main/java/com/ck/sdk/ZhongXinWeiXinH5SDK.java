/*
 * Runs a WeChat H5 payment through the server. pay reports event 401, builds an order request with
 * the app name, a fixed device tag and the test flag, and starts GetOrderHttpAsyncTask.
 * parseOrderInfo stores the order id in the params, sets the static isPaying flag and opens the
 * pay URL in a web view. The next onResume sends one order-state query.
 * CheckOrderThirPayHttpAsyncTask is handed the params, dialog and callback to report the outcome.
 * initSDK must run first, because pay and the queries use the context and settings saved there.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中信微信H5
 */
public class ZhongXinWeiXinH5SDK extends CKSDKAdapter {

	private static ZhongXinWeiXinH5SDK instance;

	public static final String PaySDKName = "zxWXh5";
	private static final int PAYTYPE_ZhongXin_WeiXin_H5 = 139;
	private static final String TAG = ZhongXinWeiXinH5SDK.class.getSimpleName();

	private Activity mContext;
	private ThirdPay.Callback thirdPayCallback;
	public static boolean isPaying;
	protected ProgressDialog mProgressDialog;

	private String ZhongXinWeiXinH5AppName;

	private int IsTest;

	private boolean isPayFailed;

	private ZhongXinWeiXinH5SDK() {
	}

	/**
	 * Lazily creates the one shared instance, so the pay class and the lifecycle callback share
	 * its fields.
	 */
	public static ZhongXinWeiXinH5SDK getInstance() {
		if (instance == null) {
			instance = new ZhongXinWeiXinH5SDK();
		}
		return instance;
	}

	public PayParams mParams;

	private void parseSDKParams(SDKParams params) {
		// The app name and IsTest flag are read once here and sent in every order request's
		// verifyInfo.
		ZhongXinWeiXinH5AppName = params.getString("ZhongXinWeiXinH5AppName");
		IsTest = params.getInt("IsTest");
	}

	public void initSDK(Activity context, SDKParams params) {
		// 保存上下文
		mContext = context;
		parseSDKParams(params);
		CKSDK.getInstance().onInitResult(new InitResult());
		// 添加Activity生命周期回调事件
		CKSDK.getInstance().setPayListActivityCallbacks(activityCallbackAdapter);
	}

	public void callBackSuccess() {
		LogUtil.iT(TAG, "callBackSuccess");
		if (thirdPayCallback != null) {
			LogUtil.iT("thirdPayCallback", "thirdPayCallback.onPaySuccess()");
			thirdPayCallback.onPaySuccess();
		}
		onPaySuccess(mParams);
	}

	public void callBackFailed(String msg) {
		LogUtil.iT(TAG, "callBackFailed");
		if (thirdPayCallback != null) {
			LogUtil.iT("thirdPayCallback", "thirdPayCallback.onPayFailed()");
			// isPayFailed is set only on the callback path; pay clears it again for each new
			// payment.
			isPayFailed = true;
			thirdPayCallback.onPayFailed();
		} else {
			onPayFail(msg);
		}
	}

	public void pay(final Activity context, PayParams params) {
		pay(context, params, null);
	}

	public void pay(final Activity context, PayParams params,
			ThirdPay.Callback thirdPayCallback) {
		LogUtil.iT("thirdPayCallback == ", thirdPayCallback);
		// 设置支付回调
		this.thirdPayCallback = thirdPayCallback;
		// Reset for each payment.
		isPayFailed = false;
		mParams = params;
		mParams.setPaySdk(Integer.toString(PAYTYPE_ZhongXin_WeiXin_H5));
		// Event 401 with the product id is submitted before the order request is sent.
		SubmitExtraDataUtil.submitOrSaveData(401,
				PAYTYPE_ZhongXin_WeiXin_H5, params.getProductId());

		JSONObject verifyInfo = new JSONObject();
		try {
			verifyInfo.put("appName", ZhongXinWeiXinH5AppName);
			verifyInfo.put("deviceInfo", "AND_WAP");
			verifyInfo.put("isTest", IsTest);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(
				verifyInfo, PaySDKName, PAYTYPE_ZhongXin_WeiXin_H5, mParams);
		new GetOrderHttpAsyncTask(mContext, requestBean, thirdPayCallback)
				.execute(requestBean);

	}

	@Override
	public void parseOrderInfo(RequestBean requestBean,
			HashMap<String, String> result) {
		String orderId = result.get("orderId");
		String pay_url = result.get("prepay_url");
		LogUtil.iT(TAG, "pay_url " + pay_url);
		// Stored in mParams so that searchOrder can later read it back through getOrderID.
		mParams.setOrderID(orderId);

		// isPaying is static and public, so code outside this instance can also see or change the
		// pending-query state.
		isPaying = true;
		requestBean.addParam("orderId", orderId);
		new WebViewManager(mContext, true).showZFBView(pay_url);
	}

	private ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {
		@Override
		public void onResume() {
			LogUtil.iT(TAG, "中信微信H5支付 onResume ");
			// The flag is cleared before querying so that a resume during the query does not start
			// a second one.
			if (isPaying) {
				isPaying = false;
				searchOrder();
			}
		}

		@Override
		public void onPause() {
			LogUtil.iT(TAG, "中信微信H5支付 onPause ");
			// Once the Activity is finishing, the dialog reference is dropped, so later queries
			// pass null to the check task.
			if (mContext.isFinishing()) {
				mProgressDialog = null;
			}
		}
	};

	private void searchOrder() {
		RequestBean requestBean = RequestParamUtil
				.getPayRequesBeanBySdkName(PaySDKName,
						PAYTYPE_ZhongXin_WeiXin_H5, mParams);

		JSONObject verifyInfo = new JSONObject();
		try {
			// IsTest is read again from the current CKSDK params rather than from the field saved
			// at init.
			verifyInfo.put("isTest",
					CKSDK.getInstance().getSDKParams().getInt("IsTest"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBean.addParam("orderId", mParams.getOrderID());
		requestBean.addParam("verifyInfo", verifyInfo);
		requestBean.setApiUrl(CKSDK.getInstance().getOLHost()
				+ "/netpay/queryOrderState/" + PaySDKName + "/");

		// Success or failure is reported by this task rather than by callBackSuccess or
		// callBackFailed.
		new CheckOrderThirPayHttpAsyncTask(mContext,
				PAYTYPE_ZhongXin_WeiXin_H5, mParams, mProgressDialog,
				thirdPayCallback).execute(requestBean);
	}

}
