/*
 * Runs an Alipay payment through the server. pay tags the params with type 134, builds an order
 * request carrying the isTest flag and starts GetOrderHttpAsyncTask. parseOrderInfo stores the
 * returned order id and prepay URL, sets isPaying and opens the URL in a web view. On the next
 * Activity resume, the registered lifecycle callback queries the order state once.
 * CheckOrderHttpAsyncTask then reports through callBackSuccess or callBackFailed. All state sits
 * in one shared instance, so initSDK must run before pay, and a new pay overwrites the previous
 * callback, params and order id.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YouLuoAliPaySDK extends CKSDKAdapter {
	private static YouLuoAliPaySDK instance;
	public static final String PaySDKName = "youluoalipay";
	private Activity mContext;
	private ThirdPay.Callback thirdPayCallback;
	private boolean isPaying = false;
	protected ProgressDialog loadingDialog = null;
	private String prepay_url;
	private String prepay_id;
	private String orderId;

	private int isTest;
	/**
	 * Sent as the pay type in order, query and reporting requests, and tagged on the order as its
	 * paySdk.
	 */
	private int PayType = 134;
	private static final String TAG = YouLuoAliPaySDK.class.getSimpleName();
	public PayParams mParams;

	private YouLuoAliPaySDK() {
	}

	/**
	 * Lazily creates the one shared instance on first call, so the pay class and the lifecycle
	 * callback work on the same fields.
	 */
	public static YouLuoAliPaySDK getInstance() {
		if (instance == null) {
			instance = new YouLuoAliPaySDK();
		}
		return instance;
	}

	private void parseSDKParams(SDKParams params) {
		// This value goes into verifyInfo as "isTest" on each order request.
		isTest = params.getInt("YouLuoAlipayIsTest");
	}

	public void initSDK(Activity context, SDKParams params) {
		mContext = context;
		parseSDKParams(params);
		// Init is reported as successful right away, with no server call, before the resume hook
		// is registered.
		CKSDK.getInstance().onInitResult(new InitResult());
		// 添加Activity生命周期回调事件
		CKSDK.getInstance().setPayListActivityCallbacks(activityCallbackAdapter);
	}

	/**
	 * The caller's callback is notified when present, and onPaySuccess always runs as well, unlike
	 * callBackFailed, which uses onPayFail only when there is no callback.
	 */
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
			thirdPayCallback.onPayFailed();
		} else {
			onPayFail(msg);
		}
	}

	public void pay(final Activity context, PayParams params) {
		pay(context, params, null);
	}

	/**
	 * The callback may be null (as from the two-argument overload), in which case results go only
	 * through onPaySuccess or onPayFail.
	 */
	public void pay(final Activity context, PayParams params,
			ThirdPay.Callback thirdPayCallback) {
		LogUtil.iT("thirdPayCallback == ", thirdPayCallback);
		// 设置支付回调
		this.thirdPayCallback = thirdPayCallback;
		mParams = params;
		mParams.setPaySdk(Integer.toString(PayType));
		JSONObject verifyInfo = new JSONObject();
		try {
			verifyInfo.put("isTest", isTest);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(
				verifyInfo, PaySDKName, PayType, mParams);
		// Uses the context saved at init, not the Activity passed in.
		new GetOrderHttpAsyncTask(mContext, requestBean, thirdPayCallback)
				.execute(requestBean);

	}

	@Override
	public void parseOrderInfo(RequestBean requestBean,
			HashMap<String, String> result) {
		orderId = result.get("orderId");
		prepay_url = result.get("prepay_url");
		prepay_id = result.get("prepay_id");
		LogUtil.iT(TAG, "prepay_url == " + prepay_url);
		LogUtil.iT(TAG, "prepay_id == " + prepay_id);

		// Set before the web page opens, so returning to the Activity after the Alipay page
		// triggers searchOrder.
		isPaying = true;
		new YouLouAliPayWebViewManager(mContext, true).showZFBView(prepay_url);
	}

	private ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {
		@Override
		public void onResume() {
			LogUtil.iT(TAG, "优络onResume");
			// searchOrder clears isPaying first, so each order is queried at most once, on the
			// first resume after the page was shown.
			if (isPaying) {
				LogUtil.iT(TAG, "优络支付宝订单查询");
				searchOrder();
				LogUtil.iT(TAG, "优络支付宝订单查询-----End");
			}
		}
	};

	private void searchOrder() {
		isPaying = false;
		// With no params yet there is no order to query, so no dialog is shown.
		if (mParams != null) {
			loadingDialog = ProgressDialog.show(mContext, "", "正在查询订单...");
			RequestBean requestBean = RequestParamUtil
					.getPayRequesBeanBySdkName(PaySDKName, PayType, mParams);
			// The order id saved by parseOrderInfo identifies the order to the query endpoint.
			requestBean.addParam("orderId", orderId);
			requestBean.setApiUrl(CKSDK.getInstance().getOLHost()
					+ "/netpay/queryOrderState/" + PaySDKName + "/");
			new CheckOrderHttpAsyncTask(mContext, requestBean)
					.execute(requestBean);
		}
	}

	/**
	 * 查询订单
	 */
	public class CheckOrderHttpAsyncTask extends HttpAsyncTask<JSONObject> {

		RequestBean requestBean;

		public CheckOrderHttpAsyncTask(Context context, RequestBean requestBean) {
			super(context, true, true);
			this.requestBean = requestBean;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// A null result is reported as a network error with code 404 and the dialog is closed;
			// neither callBackSuccess nor callBackFailed runs.
			if (result == null) {
				SubmitExtraDataUtil.submitOrSaveData(null, 404, PayType + "", null,
						"网络异常", YouLuoAliPaySDK.getInstance().mParams
								.getProductId() + "");
				loadingDialog.dismiss();
			} else {
				try {
					int resultcode = result.getInt("resultCode");

					// resultCode 0 means paid and is reported as 402 before success is signalled;
					// any other code, for example 3, is reported as 404 with "3" and then treated
					// as failure.
					if (resultcode == 0) {
						SubmitExtraDataUtil.submitOrSaveData(402, PayType,
								mParams.getProductId());
						callBackSuccess();
						loadingDialog.dismiss();
					} else {
						SubmitExtraDataUtil.submitOrSaveData(null, 404,
								PayType + "", resultcode + "", "支付失败",
								mParams.getProductId() + "");
						callBackFailed("优络支付宝支付失败");
						loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					// A response without an integer resultCode counts as a failed payment.
					callBackFailed("订单解析异常");
					loadingDialog.dismiss();
					e.printStackTrace();
				}
			}
		}
	}
}
