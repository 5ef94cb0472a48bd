/*
 * Runs the XianZai H5 payment as a lazily created singleton. initSDK reads PayChannelType and
 * IsTest and reports init success. pay checks that the WeChat package is installed, registers a
 * resume handler, logs the attempt and requests an order. parseOrderInfo opens the returned tn URL
 * with ACTION_VIEW and sets isPaying. When the activity next resumes with isPaying set, a
 * non-cancelable progress dialog appears and searchOrder queries the order state through
 * CheckOrderThirPayHttpAsyncTask. initSDK must come first, because the pay methods and the resume
 * handler use mContext and the parsed parameters.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XianZaiSDK extends CKSDKAdapter {
	private static final String TAG = XianZaiSDK.class.getSimpleName();
	private static XianZaiSDK instance;
	private Activity mContext;
	/**
	 * Both values are read once in initSDK and copied into every order request's verifyInfo.
	 */
	private String PayChannelType;
	private int IsTest;
	/**
	 * Sent to the server as the pay SDK id, and also used in the attempt log, the order request
	 * and the status check.
	 */
	public static final int PAYTYPE_XianZai_H5 = 135;
	public static final String PaySDKName = "xianzai";
	/**
	 * Shared between the pay call, parseOrderInfo, which stores the order id in it, and
	 * searchOrder, which reads that id back.
	 */
	public PayParams mParams;
	private ThirdPay.Callback thirdPayCallback;
	/**
	 * Created in the resume handler and handed to the status-check task.
	 */
	protected ProgressDialog mProgressDialog ;
	
	private XianZaiSDK(){}

	public static XianZaiSDK getInstance(){
		if(instance == null)
		  instance = new XianZaiSDK();
		return instance;
	}

	private void parseSDKParams(SDKParams params){
		PayChannelType = params.getString("PayChannelType");
		IsTest =  params.getInt("IsTest");
	}
	
	public void initSDK(Activity context, SDKParams params){
		mContext = context;
		parseSDKParams(params);
		CKSDK.getInstance().onInitResult(new InitResult());
	}


	/**支付
	 * @param activity
	 * @param payParams
	 */
	public void pay(Activity activity, PayParams payParams){
		// Passes a null callback, so failures go to onPayFail with their message.
		pay(activity, payParams, null);
	}
	/**支付 待回调的
	 * @param activity
	 * @param payParams
	 * @param callback
	 */
	public void pay(Activity activity, PayParams payParams,final ThirdPay.Callback callback){
		LogUtil.iT("thirdPayCallback == ", callback);
	    this.thirdPayCallback = callback;
	    mParams = payParams;
		mParams.setPaySdk(Integer.toString(PAYTYPE_XianZai_H5));   //告诉服务器是什么sdk
		  // The check uses mContext from initSDK, not the activity argument. Without WeChat, no
		  // order is requested and the failure goes through callBackFailed.
		  if(!isWxInstall(mContext)){
			  Toast.makeText(mContext, "请先安装微信最新客户端",Toast.LENGTH_SHORT).show();
			  callBackFailed("未安装微信客户端"); 
		}else{
			// 回到页面时查询订单
			CKSDK.getInstance().setPayListActivityCallbacks(activityCallbackAdapter);
			SubmitExtraDataUtil.submitOrSaveData(401,PAYTYPE_XianZai_H5,payParams.getProductId());

			// outputType is fixed at 2. isTest here is the IsTest value read in initSDK, whereas
			// the coupon overload sends SDKParams.isTest().
			JSONObject verifyInfo = new JSONObject();
			try {
				verifyInfo.put("payChannelType",PayChannelType );
				verifyInfo.put("outputType", 2);
				verifyInfo.put("isTest", IsTest);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(verifyInfo,PaySDKName,PAYTYPE_XianZai_H5, mParams);
				// The task receives thirdPayCallback, so the caller's callback also travels with
				// the order request.
				GetOrderHttpAsyncTask getOrderTask = new GetOrderHttpAsyncTask(mContext, requestBean,thirdPayCallback);
				getOrderTask.execute(requestBean);


		}		
	}
	/**支付 待回调的
	 * @param activity
	 * @param payParams
	 * @param couponId 优惠券ID
	 * @param callback
	 */
	public void pay(Activity activity, PayParams payParams,String couponId, final ThirdPay.Callback callback){
		mParams = payParams;
		 this.thirdPayCallback = callback;
		mParams.setPaySdk(Integer.toString(PAYTYPE_XianZai_H5));   //告诉服务器是什么sdk
		LogUtil.iT(TAG, "couponId:"+couponId);
		  if(!isWxInstall(mContext)){
			  Toast.makeText(mContext, "请先安装微信最新客户端",Toast.LENGTH_SHORT).show();
			  callBackFailed("未安装微信客户端"); 
		}else{
			// 回到页面时查询订单
			CKSDK.getInstance().setActivityCallback(activityCallbackAdapter);
			SubmitExtraDataUtil.submitOrSaveData(401,PAYTYPE_XianZai_H5,payParams.getProductId());
			
			
			JSONObject verifyInfo = new JSONObject();
			try {
				verifyInfo.put("payChannelType",PayChannelType );
				verifyInfo.put("outputType", 2);
				verifyInfo.put("isTest", SDKParams.isTest());
				verifyInfo.put("coupon", couponId);

			} catch (JSONException e) {
				e.printStackTrace();
			}			
			// The coupon request is built with version 1.6.0 and carries the coupon id inside
			// verifyInfo.
			String version = "1.6.0";
			RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(verifyInfo,
					PaySDKName,version,PAYTYPE_XianZai_H5, mParams);
			new GetOrderHttpAsyncTask(mContext, requestBean,thirdPayCallback).execute(requestBean);
		}		
	}
	// 解析充值参数
	@Override
	public void parseOrderInfo(RequestBean requestBean,HashMap<String, String> result) {
		// The tn entry holds the URL to open. orderId is stored on mParams and on the request bean
		// so that the later status query can send it.
		String pay_url = result.get("tn");
		final String orderId = result.get("orderId");
		String nowPayOrderNo = result.get("nowPayOrderNo");
		mParams.setOrderID(orderId);
		// Set before the external app is launched, so the next onResume triggers the order query.
		// It is set even when no activity can open the URL.
		isPaying = true;
		requestBean.addParam("orderId",orderId);
		// 直接打开
		Intent intent;
		try {
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(pay_url));
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "请安装微信最新版！", Toast.LENGTH_SHORT)
					.show();
			LogUtil.iT(TAG, "请安装微信最新版！");
		}
	}
    /**
     * Success notifies the third-party callback, if there is one, and always calls onPaySuccess
     * with the current params.
     */
    public void callBackSuccess(){
		LogUtil.iT(TAG, "callBackSuccess");
		if (thirdPayCallback != null) {
			LogUtil.iT("thirdPayCallback",
					"thirdPayCallback.onPaySuccess()");
			thirdPayCallback.onPaySuccess();
		}
		onPaySuccess(mParams);
	}
	/**
	 * Failure is either/or: a present callback gets onPayFailed without the message, otherwise
	 * onPayFail receives msg.
	 */
	public void callBackFailed(String msg){
		LogUtil.iT(TAG, "callBackFailed");
		if (thirdPayCallback != null) {
			LogUtil.iT("thirdPayCallback",
					"thirdPayCallback.onPayFailed()");
			thirdPayCallback.onPayFailed();
		} else {
			onPayFail(msg);
		}
	}
	private boolean isPaying = false;
	/**
	 * Clearing isPaying before the query means each parseOrderInfo leads to at most one status
	 * check. The dialog cannot be cancelled by the user and is passed to the check task.
	 */
	private ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {

		@Override
		public void onResume() {
			LogUtil.iT(TAG, "现在支付 onResume ");
			if(isPaying){
				isPaying = false;
				mProgressDialog = ProgressDialog.show(mContext, null, "加载中...");
				mProgressDialog.setCancelable(false);
				searchOrder();
			}
		}
	};


	/**
	 * Builds a fresh request with the base pay fields, then adds the orderId stored by
	 * parseOrderInfo and a verifyInfo holding isTest. It points the request at the
	 * queryOrderState/xianzai path on the host from getOLHost.
	 */
	private void searchOrder() {
        RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName,PAYTYPE_XianZai_H5, mParams);
        JSONObject verifyInfo = new JSONObject();
        try {
			verifyInfo.put("isTest", SDKParams.isTest());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        requestBean.addParam("orderId",mParams.getOrderID());
        requestBean.addParam("verifyInfo",verifyInfo);
        requestBean.setApiUrl(CKSDK.getInstance().getOLHost()
				+ "/netpay/queryOrderState/xianzai/");
		CheckOrderThirPayHttpAsyncTask task = new CheckOrderThirPayHttpAsyncTask(mContext,PAYTYPE_XianZai_H5,   mParams,mProgressDialog,thirdPayCallback);
		task.execute(requestBean);
	}
	/**
	 * Scans the installed packages for the exact WeChat package name. A null list counts as not
	 * installed.
	 */
	public boolean isWxInstall(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mm"))
					return true;
			}
		}
		return false;
	}
	/**
	 * Returns the host app's label, looked up from its own package name through the application
	 * context's PackageManager.
	 */
	private String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = mContext.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager
				.getApplicationLabel(applicationInfo);
	}


}
