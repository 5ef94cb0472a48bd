/*
 * Unbinds the account's email in two server calls: one sends a verification code to the bound
 * address, and the other submits that code with the username, token and email. Each account value
 * is read from SPUtilAccount first and falls back to SDAccountSaveUtils when empty. A
 * Handler-driven 60-second countdown disables the send button after each click. On success it sets
 * RESULT_OK and finishes, which also closes UnBindEmailOneActivity.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 解绑邮箱验证
 */
public class UnBindEmailTwoActivity extends BaseActivity{
	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	private EditText etCkAccountEmailCode;
	private Button btnCkAccountSendEmail;
	private Button btnCkAccountConfirm;
	/**
	 * Shown only around the unbind request, through the callback's onBefore and onAfter.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(UniR.getLayoutId(this, "activity_ck_account_unbind_email_2"));
		progressDialog = new ProgressDialog(this);
		layoutBack = (LinearLayout)findViewById(UniR.getId(this, "layoutBack"));
		tvCkAccountUsername = (TextView)findViewById(UniR.getId(this, "tvCkAccountUsername"));
		etCkAccountEmailCode = (EditText)findViewById(UniR.getId(this, "etCkAccountEmailCode"));
		btnCkAccountSendEmail = (Button)findViewById(UniR.getId(this, "btnCkAccountSendEmail"));
		btnCkAccountConfirm = (Button)findViewById(UniR.getId(this, "btnCkAccountConfirm"));
		LogUtil.iT("email1111", SPUtilAccount.getEmail(this));
		String email = SPUtilAccount.getEmail(this);
		// TextUtils.isEmpty covers both null and "", so either case switches to the second store.
		if (TextUtils.isEmpty(email)) {
			email = SDAccountSaveUtils.getEmail(this);
		}
		// sendEmail reads the address back from this view, so whatever is shown here is where the
		// code is sent.
		tvCkAccountUsername.setText(email);// 邮箱
		layoutBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		btnCkAccountSendEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				// The countdown and the request both start only when netWrokErrToast() returns
				// false.
				if (!netWrokErrToast()) {
					// The first tick runs at once, so the button goes straight to 59 and is
					// disabled.
					handler.post(timeRunnable);
					sendEmail();
				}
			}
		});
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email_code = etCkAccountEmailCode.getText().toString();
				// Only an empty code is rejected here; any other text is left for the server to
				// judge.
				if (TextUtils.isEmpty(email_code)) {
					int email_code_empty = UniR.getStringId(UnBindEmailTwoActivity.this, "ck_account_get_Verification_empty");
					Toast.makeText(UnBindEmailTwoActivity.this, getString(email_code_empty), Toast.LENGTH_SHORT).show();
				} else {
					if (!netWrokErrToast()) {
						unbindEmail(email_code);
					}
				}
			}
		});
	}
	
	// 发送邮箱验证码
    private void sendEmail() {
    	String email = tvCkAccountUsername.getText().toString();
		ApiClient.sendEmail(email, new GsonCallback(){

			@Override
			public void onResponse(ResponseResult response, int id){
				int code = response.result.code;
				// Success needs nothing more here because the countdown is already running; a
				// failure code is turned into a message by ApiClient.getErrorMsg.
				if(code == ApiClient.SUCCUSS_CODE){
				}else{
					String msg = ApiClient.getErrorMsg(UnBindEmailTwoActivity.this, code);
					Toast.makeText(UnBindEmailTwoActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				showNetWrokErrToast();
			}
			
		});
    }
    
    // 解绑邮箱
    private void unbindEmail(String email_code) {
    	String username = SPUtilAccount.getUsername(this);
		String email = SPUtilAccount.getEmail(this);
		String token = SPUtilAccount.getToken(this);
		// Each of the three values falls back to SDAccountSaveUtils on its own, so they can come
		// from different stores.
		if (TextUtils.isEmpty(username)) {
			username = SDAccountSaveUtils.getUsername(this);
		}
		if (TextUtils.isEmpty(email)) {
			email = SDAccountSaveUtils.getEmail(this);
		}
		if (TextUtils.isEmpty(token)) {
			token = SDAccountSaveUtils.getToken(this);
		}
		LogUtil.iT("username", username);
		LogUtil.iT("email", email);
		ApiClient.unbindEmail(username, token, email, email_code, new GsonCallback(){

			@Override
			public void onResponse(ResponseResult response, int id){
				int code = response.result.code;
				if(code == ApiClient.SUCCUSS_CODE){
					int unbind_emial_success = UniR.getStringId(UnBindEmailTwoActivity.this, "ck_account_center_unbind_emial_success");
					Toast.makeText(UnBindEmailTwoActivity.this, getString(unbind_emial_success), Toast.LENGTH_SHORT).show();
					// RESULT_OK must be set before finish so the first screen's onActivityResult
					// sees it and closes too.
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					String msg = ApiClient.getErrorMsg(UnBindEmailTwoActivity.this, code);
					Toast.makeText(UnBindEmailTwoActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT("onError()", e.toString());
				showNetWrokErrToast();
			}
			
			@Override
			public void onBefore(Request request, int id) {
				// onBefore and onAfter bracket the request, so the dialog is shown for as long as
				// the request runs.
				super.onBefore(request, id);
				progressDialog.show();
			}
			
			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}
			
		});
    }
    
	
	// 发送邮箱验证码按钮倒计时
	private int time = 60;
	/**
	 * Built with no arguments while the activity is being created, so it posts to the main thread
	 * and the runnable can update the button. The countdown value time starts at 60.
	 */
	private Handler handler = new Handler();

	/**
	 * Each tick decrements time and reposts itself after 1000 ms. Trace: the first tick at 0 s
	 * shows 59, tick k shows 60−k, and at 59 s time reaches 0, so the label is restored and the
	 * button enabled.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			time--;
			if (time == 0) {
				// Resetting to 60 means the next click starts a full countdown again.
				time = 60;
				int get_Verification_code = UniR.getStringId(UnBindEmailTwoActivity.this, "ck_account_get_Verification_code");
				btnCkAccountSendEmail.setText(getString(get_Verification_code));// 获取验证码
				btnCkAccountSendEmail.setEnabled(true);
			} else {
				int get_Verification_code_again = UniR.getStringId(UnBindEmailTwoActivity.this, "ck_account_get_Verification_code_again");
				btnCkAccountSendEmail.setText(time + getString(get_Verification_code_again));
				btnCkAccountSendEmail.setEnabled(false);
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the runnable does not touch the views after the activity is
		// destroyed.
		handler.removeCallbacks(timeRunnable);
	}
}
