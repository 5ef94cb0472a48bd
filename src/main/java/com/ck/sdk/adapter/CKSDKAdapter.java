/*
 * Abstract base for channel SDK implementations: its ICKSDK methods do nothing, and it supplies
 * shared login and payment flows that subclasses call. loginToCKServer builds a login request and
 * runs LoginHttpAsyncTask, which checks resultCode, saves the uid, hands a LoginResult to CKSDK
 * and then calls onLoginSuccess. GetOrderHttpAsyncTask fetches an order, updates the current pay
 * params' order id and passes the parsed order to parseOrderInfo, which a subclass overrides to
 * start its payment. CheckOrderThirPayHttpAsyncTask confirms a payment and routes the outcome to
 * onPaySuccess or onPayFail. Each step reports through SubmitExtraDataUtil, and failures reach the
 * game through CKSDK.onResult.
 */
package com.ck.sdk.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.ICKSDK;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.HttpAsyncTaskMapRequest;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CKSDK的实现类
 */
public abstract class CKSDKAdapter implements ICKSDK {

	@Override
	public void initSDK(final Activity context, SDKParams sdkParams, JSONObject opentJsonInfo) {

	}

	@Override
	public void login() {
	}

	@Override
	public void pay(PayParams payParams) {
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
	}

	@Override
	public void exit(ExitIAPListener exitIAPListener) {
	}

	protected void onLoginSuccess() {
	}

	/**
	 * The uid and token are dropped here, so a subclass that needs them overrides this overload
	 * rather than the no-argument one.
	 */
	protected void onLoginSuccess(String uid, String token) {
		onLoginSuccess();
	}

	protected void onLoginFail(String msg) {
		// A null message goes into the report as null, while the game receives a default text
		// instead.
		SubmitExtraDataUtil.submitOrSaveData(null, 208, null, null, msg, null);
		CKSDK.getInstance().onResult(5, msg == null ? "登录失败" : msg);
	}

	protected void loginToCKServer(JSONObject loginResult, Context context, String channel) {
		RequestBean requestBean = RequestParamUtil.getLoginRequestBean(channel, loginResult);
		// Creating the task with this constructor already submits report 210, before the request
		// runs.
		new LoginHttpAsyncTask(context).execute(requestBean);
	}

	protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
		protected Context context;

		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
			SubmitExtraDataUtil.submitOrSaveData(210);
		}

		/**
		 * Same as the constructor above, but lets the caller skip the 210 report.
		 */
		public LoginHttpAsyncTask(Context context, boolean submit) {
			super(context);
			this.context = context;
			if (submit)
				SubmitExtraDataUtil.submitOrSaveData(210);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// No response at all counts as a network failure: the user sees a toast, the game gets
			// code 5, and report 214 is sent with code "-1".
			if (result == null) {
				Toast.makeText(context,
						context.getResources().getString(UniR.getStringId("cksdk_common_network_err")),
						Toast.LENGTH_SHORT).show();
				CKSDK.getInstance().onResult(5, "网络异常");
				SubmitExtraDataUtil.submitOrSaveData(null, 214, null, "-1", "网络异常", null);
				return;
			}
			LogUtil.iT("", "登录返回的result " + result.toString());
			JSONObject jsonObject = result;
			try {
				// getInt throws when resultCode is missing, so such a reply takes the parse-error
				// path below.
				int resultcode = jsonObject.getInt("resultCode");
				if (resultcode != 0) {
					String errormsg = jsonObject.getString("errMsg");
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
					CKSDK.getInstance().onResult(5, errormsg);
					SubmitExtraDataUtil.submitOrSaveData(null, 214, null, resultcode + "", errormsg, null);
				} else {
					// A success response without a "result" object is a parse error: the game
					// gets code 5 from the JSONException handler.
					JSONObject sucResult = jsonObject.getJSONObject("result");
					String uid = sucResult.optString("uid");
					String token = sucResult.optString("token");
					sucResult.optString("ckToken");

					// optString yields an empty string for a missing uid or token, and that empty
					// value is then saved and passed on as is.
					SPUtil.setString(context, "USER_ID", uid);
					LoginResult loginResult = new LoginResult(uid, CKSDK.getInstance().getCurrChannel() + "", token,
							CKSDK.getInstance().getCKAppID() + "");
					// The game gets its LoginResult before the subclass hook runs and before the
					// 212 success report is sent.
					CKSDK.getInstance().onLoginResult(loginResult);
					onLoginSuccess(uid, token);
					SubmitExtraDataUtil.submitOrSaveData(212);
				}
			} catch (JSONException e) {
				SubmitExtraDataUtil.submitOrSaveData(null, 214, null, "-1", "数据解析异常", null);
				CKSDK.getInstance().onResult(5, "数据解析异常");
				e.printStackTrace();
			}
		}
	}

	public void parseOrderInfo(RequestBean requestBean, HashMap<String, String> orderInfo) {
	}

	public void parseOrderInfoRequestMap(HashMap<String, String> rParam, HashMap<String, String> orderInfo) {
	}

	protected void onPaySuccess(final PayParams params) {
		GameState.gameLastState = "play";
		// An empty pay SDK defaults to the channel type so that the parseInt below gets numeric
		// text; any other non-numeric value throws there.
		if (TextUtils.isEmpty(params.getPaySdk())) {
			params.setPaySdk(Integer.toString(Constants.PAYTYPE_CHANNEL));
		}
		SubmitExtraDataUtil.submitOrSaveData(null, 402, params.getPaySdk(), null, null, params.getProductId());
		CKAppEvents.getInstance().paySucess(params);
		final PayResult payResult = new PayResult();
		payResult.setProductID(params.getProductId());
		payResult.setPaySdkType(Integer.parseInt(params.getPaySdk()));
		payResult.setPrice(params.getPrice());
		payResult.setProductName(params.getProductName());
		// Only the game callback is posted to the main thread; the report and the app event above
		// run on the caller's thread.
		CKSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				CKSDK.getInstance().onPayResult(payResult);
			}
		});

	}

	/**
	 * This overload resets the game state and sends report 403; the two-argument overload below
	 * does neither.
	 */
	protected void onPayFail(String msg) {
		GameState.gameLastState = "play";
		SubmitExtraDataUtil.submitOrSaveData(null, 403,
				String.valueOf(Constants.PAYTYPE_CHANNEL), null, msg, null);
		CKSDK.getInstance().onResult(11, msg);
		CKAppEvents.getInstance().payFail(null);
	}

	protected void onPayFail(PayParams data, String msg) {
		CKSDK.getInstance().onResult(11, msg);
		CKAppEvents.getInstance().payFail(data);
	}

	/**
	 * Map-based variant of the order request: it reports failures only to the game and hands the
	 * parsed order to parseOrderInfoRequestMap.
	 */
	protected class GetOrderHttpAsyncTaskWithMap extends HttpAsyncTaskMapRequest<JSONObject> {
		HashMap<String, String> requestBean;

		public GetOrderHttpAsyncTaskWithMap(Context context, HashMap<String, String> requestbean) {
			super(context, true, true);
			this.requestBean = requestbean;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Unlike GetOrderHttpAsyncTask, a missing response here sends no report.
			if (result == null) {
				CKSDK.getInstance().onResult(11, "网络异常");
				return;
			} else {
				JSONObject jsonObject = result;

				try {
					int resultcode = jsonObject.getInt("resultCode");

					if (resultcode != 0) {
						String errormsg = jsonObject.getString("errMsg");
						Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
						// The server's errMsg is shown only as a toast; the game receives a fixed
						// text.
						CKSDK.getInstance().onResult(11, "获取订单失败");
					} else {
						JSONObject orderResult = jsonObject.getJSONObject("result");

						// The subclass receives the original request map together with the order
						// fields flattened into a new map.
						parseOrderInfoRequestMap(requestBean, CommonUtil.parseJSON2Map(orderResult, new HashMap<String, String>()));
					}
				} catch (JSONException e) {
					CKSDK.getInstance().onResult(11, "订单解析异常");
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 获取订单请求
	 */
	public class GetOrderHttpAsyncTask extends HttpAsyncTask<JSONObject> {
		RequestBean requestBean;

		private ThirdPay.Callback thirdPayCallback;

		public GetOrderHttpAsyncTask(Context context, RequestBean requestBean) {
			super(context, true, true);
			this.requestBean = requestBean;
		}

		public GetOrderHttpAsyncTask(Context context, RequestBean requestBean,
				ThirdPay.Callback thirdPayCallback) {
			super(context, true, true);
			this.requestBean = requestBean;
			this.thirdPayCallback = thirdPayCallback;
		}

		/**
		 * A cancelled request is handled exactly like a missing response in onPostExecute.
		 */
		@Override
		protected void onCancelled(JSONObject result) {
			super.onCancelled(result);
			// When a third-party callback is present, only that callback learns of the failure and
			// CKSDK.onResult is skipped; the 404 report is sent either way.
			if (thirdPayCallback != null) {
				LogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
				thirdPayCallback.onPayFailed();
			} else
				CKSDK.getInstance().onResult(11, "网络异常");
			// Concatenating with "" turns a missing payType into the text "null" in the report.
			SubmitExtraDataUtil.submitOrSaveData(null, 404, null, "-1", "网络异常_server",
					requestBean.getParam("payType") + "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {

				if (thirdPayCallback != null) {
					LogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
					thirdPayCallback.onPayFailed();
				} else
					CKSDK.getInstance().onResult(11, "网络异常");
				SubmitExtraDataUtil.submitOrSaveData(null, 404, null, "-1", "网络异常_server",
						requestBean.getParam("payType") + "");
				return;
			}

			JSONObject jsonObject = result;
			try {
				int resultcode = jsonObject.getInt("resultCode");

				if (resultcode != 0) {
					String errormsg = jsonObject.getString("errMsg");
					SubmitExtraDataUtil.submitOrSaveData(null, 404, null, resultcode + "", errormsg + "_server",
							requestBean.getParam("payType") + "");
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();

					if (thirdPayCallback != null) {
						LogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
						thirdPayCallback.onPayFailed();
					}else{
						CKSDK.getInstance().onResult(11, "获取订单失败");	
					}
					
				} else {
					JSONObject orderResult = jsonObject.getJSONObject("result");
					// A reply without an order id leaves the current pay params' order id as it is.
					String orderId = orderResult.optString("orderId");
					// The new id is written only while CKPay holds pay params.
					if (!TextUtils.isEmpty(orderId) && CKPay.getInstance().getPayParams() != null) {
						CKPay.getInstance().getPayParams().setOrderID(orderId);
					}

					String payType = (String) requestBean.getParam("payType");
					// payType must be numeric text or absent; when it is absent, the report
					// receives null.
					SubmitExtraDataUtil.submitOrSaveData(401, payType != null ? Integer.parseInt(payType) : null,
							(String) requestBean.getParam("productId"));
					// From here, the subclass's parseOrderInfo continues the payment using the
					// order fields.
					parseOrderInfo(requestBean, CommonUtil.parseJSON2Map(orderResult, new HashMap<String, String>()));
				}
			} catch (JSONException e) {
				if (thirdPayCallback != null) {
					thirdPayCallback.onPayFailed();
				} else {
					CKSDK.getInstance().onResult(11, "订单解析异常");
				}
				// The parse-error report carries a null code, unlike the "-1" used for network
				// failures.
				SubmitExtraDataUtil.submitOrSaveData(null, 404, null, null, "订单解析异常_server",
						requestBean.getParam("payType") + "");
				e.printStackTrace();
			}
		}

	}

	 public class CheckOrderThirPayHttpAsyncTask extends HttpAsyncTask<JSONObject> {
		private ThirdPay.Callback thirdPayCallback;
		private int payType;
		private PayParams mParams;
		private ProgressDialog mProgressDialog;

		public CheckOrderThirPayHttpAsyncTask(Context context, int payType, PayParams payParams, ProgressDialog progressDialog,
				ThirdPay.Callback thirdPayCallback) {
			super(context, false,false);
			this.payType = payType;
			this.mParams = payParams;
			this.mProgressDialog = progressDialog;
			this.thirdPayCallback = thirdPayCallback;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The progress dialog is closed first, whatever the outcome.
			dismissDialog();
			if (result == null) {
				SubmitExtraDataUtil.submitOrSaveData(null, 404, payType + "", null, "网络异常", mParams.getProductId() + "");
				callBackFailed("网络异常");
				return;
			}

			JSONObject jsonObject = result;
			try {
				int resultcode = jsonObject.getInt("resultCode");

				// Only resultCode 0 counts as paid; any other code reaches the caller as "支付失败".
				if (resultcode == 0) {
					
					callBackSuccess();

				} else {
					callBackFailed("支付失败");
				}

			} catch (JSONException e) {
				// A response without resultCode counts as a failed payment.
				callBackFailed("订单解析异常");
				e.printStackTrace();
			}

		}

		/**
		 * On success the third-party callback is notified and onPaySuccess still runs, whereas a
		 * failure goes to only one of the two.
		 */
		public void callBackSuccess() {
			LogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackSuccess");
			if (thirdPayCallback != null) {
				LogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPaySuccess()");
				thirdPayCallback.onPaySuccess();
			}
			onPaySuccess(mParams);
			recycleObj();
		}

		public void callBackFailed(String string) {
			LogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackFailed");
			if (thirdPayCallback != null) {
				LogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPayFailed()");
				thirdPayCallback.onPayFailed();
			} else {
				// Without a third-party callback, the failure goes through onPayFail, which also
				// resets the game state and sends report 403.
				onPayFail(string);
			}
			recycleObj();

		}

		private void dismissDialog() {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();

			}
		}

		/**
		 * After this, onPaySuccess would receive null params, so each task must deliver exactly
		 * one outcome.
		 */
		private void recycleObj() {
			thirdPayCallback = null;
			mParams = null;
			mProgressDialog = null;
		}
	}

}
