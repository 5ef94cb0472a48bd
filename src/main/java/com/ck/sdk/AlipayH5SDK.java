/*
 * Singleton that runs an H5 payment: pay records the order start, applies the discount, registers
 * activity callbacks and requests an order, and parseOrderInfo opens the returned payment page in
 * a web view. When the activity resumes while isALPaying is set, searchOrder queries the order
 * state on the server. The order id, parameters and the caller's callback are kept in fields
 * between these steps, so a new pay call replaces those of the previous one. Failures go to the
 * caller's callback when one was given, otherwise to the adapter's own failure path.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayH5SDK extends CKSDKAdapter {

	private static final String TAG = AlipayH5SDK.class.getSimpleName();
	
	/**
	* 支付宝H5的pay_channel
	 */
	private static final int PAYTYPE_ALIPAY_H5 = 136;
	public static String PARTNER ="";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";

	//支付宝sdk封装包中sdk名称
	private static final String PaySDKName = "alipayH5";

	private static AlipayH5SDK instance;
	Map<String, String> resultunifiedorder;
	private Activity mContext;
	private String orderId;
	private String userId = null;
	private PayParams mParams;
	private int isTest = 0;
	private AlipayWebViewManager alipayWebViewManager;
	private ThirdPay.Callback thirdPayCallback;
	protected ProgressDialog loadingDialog = null;
	public static boolean isALPaying = false;
	private AlipayH5SDK() {

	}

	/**
	 * Created on first use and shared afterwards; initSDK must run first, because pay ignores its
	 * context argument and uses the activity stored there.
	 */
	public static AlipayH5SDK getInstance() {
		if (instance == null) {
			instance = new AlipayH5SDK();
		}
		return instance;
	}

	private void parseSDKParams(SDKParams sdkParams) {

		
	}


	public void initSDK(Activity context, SDKParams sdkParams) {
		this.mContext = context;
		parseSDKParams(sdkParams);
		initAliapaySDK(context);
	}

	/**
	 * Reports an init result to CKSDK right away, with no further setup.
	 */
	private void initAliapaySDK(Activity context) {
		CKSDK.getInstance().onInitResult(new InitResult());
	}
	
	public void pay(Activity context, PayParams params) {
		pay(context, params, null);
	}
	
	public void pay(Activity context, PayParams params, ThirdPay.Callback thirdPayCallback) {
		this.thirdPayCallback = thirdPayCallback;
		this.mParams = params;
		// The params record the general Constants.PAYTYPE_ALIPAY type, while the requests use the
		// H5 channel 136.
		mParams.setPaySdk(Integer.toString(Constants.PAYTYPE_ALIPAY));
		// 上传是充值开始状态 401;
		SubmitExtraDataUtil.submitOrSaveData(401, PAYTYPE_ALIPAY_H5, params.getProductId());
		
		// Math.rint rounds to the nearest integer, with halves going to the even one: price 100 at
		// discount 0.85 gives 85, and price 5 at discount 0.5 gives 2.5, stored as 2.
		int price = (int) Math.rint(params.getPrice() * params.getDiscount()); //实际支付的价格
		
		// Registering the lifecycle callbacks lets onResume query the order once the user returns
		// from the payment page.
		CKSDK.getInstance().setPayListActivityCallbacks(activityCallbackAdapter);
		mParams.setPrice(price);
		RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, PAYTYPE_ALIPAY_H5, mParams);
		GetOrderHttpAsyncTask getOrderHttpAsyncTask = new GetOrderHttpAsyncTask(mContext, requestBean, thirdPayCallback);
		getOrderHttpAsyncTask.execute(requestBean);
		
	}

	/**
	 * Same flow as the three-argument pay, except that the coupon id goes in an extra JSON object
	 * sent with the version string "1.6.0" and the callbacks are registered through
	 * setActivityCallback.
	 */
	public void pay(Activity context, PayParams params, String couponId , ThirdPay.Callback thirdPayCallback) {
		this.thirdPayCallback = thirdPayCallback;
		this.mParams = params;
		LogUtil.iT(TAG, "couponId:" + couponId);
		mParams.setPaySdk(Integer.toString(Constants.PAYTYPE_ALIPAY));
		// 上传是充值开始状态 401;
		SubmitExtraDataUtil.submitOrSaveData(401, PAYTYPE_ALIPAY_H5, params.getProductId());

		int price = (int) Math.rint(params.getPrice() * params.getDiscount()); //实际支付的价格

		CKSDK.getInstance().setActivityCallback(activityCallbackAdapter);
		mParams.setPrice(price);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("coupon", couponId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(jsonObject, PaySDKName, "1.6.0", PAYTYPE_ALIPAY_H5, mParams);
		GetOrderHttpAsyncTask getOrderHttpAsyncTask = new GetOrderHttpAsyncTask(mContext, requestBean, thirdPayCallback);
		getOrderHttpAsyncTask.execute(requestBean);
	}

	@Override
	public void parseOrderInfo(final RequestBean payType, final HashMap<String, String> orderInfoMap) {
		orderId = orderInfoMap.get("orderId");
		final String pay_url = orderInfoMap.get("pay_url");
		
		LogUtil.iT(TAG,"AlipayH5 pay_url = "+ pay_url);
		if (TextUtils.isEmpty(pay_url)) {
			onChannelPayFail("AlipayH5 pay_url is null");
			return;
		}

		mParams.setOrderID(orderId);
		LogUtil.iT(TAG,"orderId" + orderId);

		// A new web view manager is made for each order; onStop dismisses it if it is still
		// showing.
		alipayWebViewManager = new AlipayWebViewManager(mContext, pay_url, orderId, mParams);
		alipayWebViewManager.show();
	}

	private void onChannelPaySuc(){
		if (thirdPayCallback != null){
			LogUtil.iT("thirdPayCallback", "thirdPayCallback.onPaySuccess()");
			thirdPayCallback.onPaySuccess();
		}
		onPaySuccess(mParams);
	}

	/**
	 * A supplied callback takes the failure instead of onPayFail, so only one of the two is
	 * notified.
	 */
	public void onChannelPayFail(String msg){
		if (thirdPayCallback != null){
			LogUtil.iT("thirdPayCallback", "thirdPayCallback.onPayFailed()");
			thirdPayCallback.onPayFailed();
		}else{
			onPayFail(msg);
		}
	}

	private ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {

		
		@Override
		public void onResume() {
			LogUtil.iT(TAG, "支付宝H5onResume：" + String.valueOf(mContext));
			// Resumes that happen with no payment pending do nothing.
			if (isALPaying) {
				LogUtil.iT(TAG, "支付宝H5订单查询");
				searchOrder();
				LogUtil.iT(TAG, "支付宝H5订单查询-----End");
			}
		}
		

		@Override
		public void onStop() {
			super.onStop();
			LogUtil.iT(TAG, "支付宝H5onStop：" + String.valueOf(mContext));
			// Leaving the activity closes any order-query dialog and the payment page.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (null != alipayWebViewManager && alipayWebViewManager.isShowing()){
				alipayWebViewManager.dismiss();
			}
		}
	};
	
	
	/**
	 * 支付返回后，查询订单状态
	 */
	private void searchOrder() {
		// Clearing the flag before the guard means each pending payment is queried at most once,
		// even when the params or activity are gone.
		isALPaying = false;
		if (mParams == null || mContext == null || mContext.isFinishing()) {
			return;
		}
		// The dialog is handed to the check task together with the callback.
		loadingDialog = ProgressDialog.show(mContext, "", "正在查询订单...");
		RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, PAYTYPE_ALIPAY_H5, mParams);
		// The query reuses the pay request parameters, adds the stored order id and a verifyInfo
		// object carrying the test flag, and is posted to queryOrderState for this SDK name.
		requestBean.addParam("orderId", orderId);

		JSONObject verifyInfo = new JSONObject();
		try {
			verifyInfo.put("isTest", SDKParams.isTest());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBean.addParam("verifyInfo", verifyInfo);
		String apiUrl =  	CKSDK.getInstance().getOLHost() +"/netpay/queryOrderState/"+PaySDKName+"/";
		requestBean.setApiUrl(apiUrl);
		
		CheckOrderThirPayHttpAsyncTask checkOrderHttpAsyncTask = new CheckOrderThirPayHttpAsyncTask(mContext,PAYTYPE_ALIPAY_H5, mParams , loadingDialog, thirdPayCallback);
		checkOrderHttpAsyncTask.execute(requestBean);
	}


}
