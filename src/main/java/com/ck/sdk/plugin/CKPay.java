/*
 * Singleton that hands a game's payment request to the pay plugin from PluginFactory, or shows a
 * test dialog that fakes success or failure when no plugin was loaded. Call init first: until it
 * sets payPlugin, every pay call goes to the test dialog. pay keeps the params for getPayParams,
 * then on the UI thread submits a record with code 400, sets GameState to "pay" and delegates.
 * Results return through CKSDK.onPayResult or CKSDK.onResult.
 */
package com.ck.sdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

public class CKPay {
	private static final String TAG = "CKPay";
	private static CKPay       instance;
	private IPay               payPlugin;
	/**
	 * The last request passed to pay or setPayParams; it stays set after the payment ends.
	 */
	private PayParams          payParams;
	private long               callPayTime=0;
	private long               paySuccessTime = 0;

	private CKPay() {
	}

	public static CKPay getInstance() {
		if (instance == null) {
			instance = new CKPay();
		}
		return instance;
	}

	public void init() {
		this.payPlugin = (IPay) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);
	}


	public void pay( final PayParams data) {
		LogUtil.iT(TAG,"支付接口被游戏调用" + data.getProductId());
		try {
			 this.payParams = data;
			 // The work is posted to the UI thread, so exceptions thrown inside the Runnable are
			 // raised later and this catch does not see them.
			 CKSDK.getInstance().getContext().runOnUiThread(new Runnable(){
				@Override
				public void run() {


					if (payPlugin == null) {

						// With no plugin there is no data submission or state change, only the
						// simulated dialog.
						checkPayResultTest(data);
						return;
					}

					SubmitExtraDataUtil.submitOrSaveData(400,Constants.PAYTYPE_CHANNEL,data.getProductId());
					GameState.gameLastState = "pay";
					payPlugin.pay(data);

				}
			});

		} catch (Exception e) {
			Log.e("CKSDK", "支付异常", e);
		}
	}

	/**
	 * 模拟支付成功或失败，用于开发测试阶段
	 */
	private void checkPayResultTest(final PayParams data) {
		// The dialog cannot be cancelled, so the tester must pick success or failure. The success
		// path sends a PayResult holding only the product ID and name.
		new AlertDialog.Builder(CKSDK.getInstance().getContext()).setMessage("点击\"成功测试\"，会收到成功支付回调;点击\"失败测试\"，会收到支付失败回调\nproductId = " + data.getProductId() + ";  price=" + data.getPrice() + "分;  productName=" + data.getProductName())
			.setNegativeButton("成功测试", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PayResult payResult= new PayResult();
					payResult.setProductID(data.getProductId());
					payResult.setProductName(data.getProductName());
                    CKSDK.getInstance().onPayResult(payResult);
					showTip("");
				}
			}).setPositiveButton("失败测试",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
                    // Simulated failure is reported with result code 11.
                    CKSDK.getInstance().onResult(11,"pay failed. error:测试支付失败");
				}
			}).setCancelable(false).create().show();
	}


	public void setCallPayTime(long callPayTime) {
		this.callPayTime = callPayTime;
	}

	public void setPaySuccessTime(long successTime){
		this.paySuccessTime = successTime;
	}
	/**
	 * 显示提示
	 */
	private void showTip( String payId) {
		Toast.makeText(CKSDK.getInstance().getContext(),
				"模拟功能实现,支付成功 ",Toast.LENGTH_SHORT).show();

	}
	public IPay getPayPlugin() {
		return payPlugin;
	}

	public PayParams getPayParams() {
		return payParams;
	}

	public void setPayParams(PayParams payParams) {
		this.payParams = payParams;
	}


}
