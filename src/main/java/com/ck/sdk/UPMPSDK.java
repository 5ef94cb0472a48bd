/*
 * Drives UnionPay payments through the shared CKSDK flow as a lazily created singleton. initSDK
 * stores the activity, reports init success and registers an activity-result listener. pay stores
 * the parameters and callback, builds a request tagged with the UnionPay pay type and runs
 * GetOrderHttpAsyncTask. parseOrderInfo takes the returned order map and starts the UnionPay
 * plugin with its tn value. The plugin's answer then reaches onActivityResult, which maps
 * pay_result to success or failure and clears mParams. initSDK has to run before parseOrderInfo
 * because the plugin and the install dialog are started from mContext.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UPMPSDK extends CKSDKAdapter {
	protected static final String TAG = "UPMPSDK";
	private static UPMPSDK instance;
	private static final String PaySDKName = "unionpay";

	private int mGoodsIdx = 0;
	private Activity mContext;
	/**
	 * Set by each pay call and cleared after a plugin result is handled. While it is null,
	 * activity results are ignored, so a second result for the same payment reports nothing.
	 */
	private PayParams mParams;
	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null;

	/**
	 * Return codes of UPPayAssistEx.startPay that parseOrderInfo compares against. Either of the
	 * two non-valid values opens the install prompt.
	 */
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	private UPMPSDK() {
	}

	public static UPMPSDK getInstance() {
		if (instance == null) {
			instance = new UPMPSDK();
		}
		return instance;
	}

	/**
	 * When non-null, a failure goes only to this callback, while a success goes both to it and to
	 * the adapter's onPaySuccess.
	 */
	private ThirdPay.Callback thirdPayCallback;

	private void parseSDKParams(SDKParams params) {
	}

	public void initSDK(Activity context, SDKParams params) {
		mContext = context;
		parseSDKParams(params);
		initChannelSDK(context);
	}

	private void initChannelSDK(Activity context) {
		// Init succeeds at once, since parseSDKParams reads nothing for this channel.
		CKSDK.getInstance().onInitResult(new InitResult());
		// 接收银联支付控件的返回结果
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				LogUtil.iT(TAG, "银联onActivityResult");
				// Only a result that follows a pay call is processed, because pay is what sets
				// mParams.
				if (mParams != null) {
					/**
					 * 对支付结果进行处理
					 */
					if (data == null) {
						// A missing result intent counts as a failure and is logged with code 404
						// and the product id.
						onChannelPayFail("支付失败 data " + data);
						SubmitExtraDataUtil.submitOrSaveData(null,
								404,
								"124", "-1",
								"支付失败 data is null ", mParams.getProductId() + "");
					} else {
						String msg = "";
						
						/*
						 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
						 */
						String pay_result = data.getExtras().getString(
								"pay_result");
						LogUtil.iT("pay_result == ", pay_result);
						// Matching ignores case, so "SUCCESS" also succeeds. A missing key gives
						// null, which matches none of the three words, so it falls to the last
						// branch and is logged as 支付失败_null.
						if ("success".equalsIgnoreCase(pay_result)) {
							LogUtil.iT("支付成功 == ", pay_result);
							onChannelPaySuc();
						} else if ("fail".equalsIgnoreCase(pay_result)) {
							msg = "支付失败！";
							onChannelPayFail(msg);
							SubmitExtraDataUtil.submitOrSaveData(null,
									404,
									"124", "-1",
									"支付失败 data_fail", mParams.getProductId() + "");
						} else if ("cancel".equalsIgnoreCase(pay_result)) {
							// To the caller a cancel is a failure with the message cancel, but it
							// is logged with code 405 instead of 404.
							msg = "cancel";
							SubmitExtraDataUtil.submitOrSaveData(null,
									405,
									"124", "-1",
									"取消支付", mParams.getProductId() + "");
							onChannelPayFail(msg);
						} else {
							// Unrecognised results reach the caller as a cancel, while the log
							// keeps the raw value.
							msg = "cancel";
							onChannelPayFail(msg);
							SubmitExtraDataUtil.submitOrSaveData(null,
									404,
									"124", "-1",
									"支付失败_" + pay_result, mParams.getProductId() + "");
							LogUtil.iT("", "Other 问题");
						}
					}
					// Cleared after any outcome, so later results are ignored until pay is called
					// again.
					mParams = null;
				}

			}
		});
	}

	 public void pay(Activity context, PayParams params){
		// Passes a null callback, so failures reach onPayFail with their message.
		pay(context, params, null);
	 }
	public void pay(Activity context, PayParams params,ThirdPay.Callback thirdPayCallback) {
		LogUtil.iT("thirdPayCallback == ", thirdPayCallback);
		// The callback and params live on the singleton because the outcome arrives later in
		// onActivityResult, not during this call.
		this.thirdPayCallback = thirdPayCallback;
		    mParams = params;
			// The pay type has to be written into params before the request bean is built from
			// them.
			mParams.setPaySdk(Integer.toString(Constants.PAYTYPE_YINLIAN));
		 RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName,Constants.PAYTYPE_YINLIAN,mParams);
			new GetOrderHttpAsyncTask(context,requestBean,thirdPayCallback).execute(requestBean);
			
	 }
	/**根据优惠券支付接口
	 * @param params
	 */
	public void pay(Activity context, PayParams params,String couponId,ThirdPay.Callback thirdPayCallback){
		// Same flow as the plain pay, except that the coupon id travels in a verifyInfo JSON
		// object and the request is built with version 1.6.0. If the put fails, the stack trace is
		// printed and an empty verifyInfo is sent.
		this.thirdPayCallback = thirdPayCallback;
		mParams = params;
		mParams.setPaySdk(Integer.toString(Constants.PAYTYPE_YINLIAN));
		JSONObject verifyInfo=new JSONObject();
		try {
			verifyInfo.put("coupon", couponId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String version = "1.6.0";
		RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(verifyInfo,PaySDKName,version,Constants.PAYTYPE_YINLIAN,mParams);
		new GetOrderHttpAsyncTask(context,requestBean,thirdPayCallback).execute(requestBean);
	}
	// 解析充值参数
	@Override
	public void parseOrderInfo(RequestBean requestParams,
			HashMap<String, String> order) {
		// Only the tn entry of the order map is used to start the plugin.
		String tn = order.get("tn");
		// The mode becomes 01 only when isTest() returns 1. Otherwise mMode keeps its current
		// value, which starts as 00.
		if(SDKParams.isTest()==1){
			mMode = "01";
		}
		/*************************************************
		 * 通过银联工具类启动支付插件
		 ************************************************/
		int ret = UPPayAssistEx.startPay(mContext, null, null, tn, mMode);
		// mMode参数解释：
		// 00 - 启动银联正式环境
		// 01 - 连接银联测试环境
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			// When the plugin is missing or outdated, only an install prompt appears. The payment
			// is not retried and no pay callback fires on this path.
			LogUtil.iT("", " plugin not found or need upgrade!!!");

			// 没安装则弹出提示
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

			// The button in the negative slot carries the confirm label and starts the plugin
			// install, while the positive-slot button only dismisses the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(mContext);
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		}
		LogUtil.iT("ret", ret);
	}

	// 银联模式 00 正式 01 测试环境
	private String mMode = "00";

	/**
	 * 支付成功
	 * 
	 */
	private void onChannelPaySuc() {
			// 支付成功
			if (thirdPayCallback != null) {
				// This runs before onActivityResult clears mParams, so onPaySuccess still receives
				// the current params.
				LogUtil.iT("UPMPSDK thirdPayCallback",
						"thirdPayCallback.onChannelPaySuc()");
				thirdPayCallback.onPaySuccess();
			}
			onPaySuccess(mParams);

	}

	/**
	 * 支付失败
	 * 
	 */
	private void onChannelPayFail(String msg) {
			// 支付失败
			LogUtil.iT("UPMPSDK thirdPayCallback.onChannelPayFail",msg);
			// With a callback, only onPayFailed is called and msg is not passed on; without one,
			// onPayFail receives msg.
			if (thirdPayCallback != null) {
				LogUtil.iT("UPMPSDK thirdPayCallback",
						"thirdPayCallback.onChannelPayFail()");
				thirdPayCallback.onPayFailed();
			} else {
				onPayFail(msg);
			}
	}


}
