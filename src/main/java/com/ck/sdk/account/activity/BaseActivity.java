/*
 * Base for the account pages. It hides the title bar and prepares a progress dialog with the
 * loading text. Pages can call netWrokErrToast before a request to stop early when the device is
 * offline.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.UniR;

/**
 * 帐号中心各页面的基类: 无标题栏, 提供加载框和无网络提示
 */
public class BaseActivity extends Activity {

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so subclasses must set their layout
		// after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(UniR.getStringId(this, "ck_account_loading")));
	}

	/**
	 * 无网络时提示并返回 true
	 */
	public boolean netWrokErrToast() {
		if (!DeviceUtil.isNetWorkAvailable(this)) {
			showNetWrokErrToast();
			return true;
		}
		return false;
	}

	public void showNetWrokErrToast() {
		Toast.makeText(this, getString(UniR.getStringId(this, "ck_account_network_anomaly")), Toast.LENGTH_SHORT).show();
	}
}
