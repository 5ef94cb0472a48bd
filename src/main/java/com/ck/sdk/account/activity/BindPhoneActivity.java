/*
 * Lets the signed-in user bind a phone number in two steps: request an SMS code, then submit the
 * number with that code. The send button checks the number format, starts a resend countdown on
 * the shared Handler and fires the send request. The confirm button rechecks both inputs and posts
 * the bind request with the stored username and token. A successful bind shows a message and
 * closes the screen without writing the number to local storage.
 */
package com.ck.sdk.account.activity;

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
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

public class BindPhoneActivity extends BaseActivity{
	
	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	/**
	 * Despite its name this field holds the phone number, and the send button below requests the
	 * phone code; the email-named views serve the phone flow.
	 */
	private EditText etCkAccountEmail;
	private EditText etCkAccountEmailCode;
	private Button btnCkAccountSendEmail;
	private Button btnCkAccountConfirm;
	/**
	 * Re-read from the input on every button press, so the number bound is whatever the field
	 * holds at confirm time.
	 */
	private String phone;
	/**
	 * Created in onCreate and shown only around the bind request, not around the code request.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Seconds left on the resend countdown; set back to 60 when it reaches zero.
	 */
	private int time = 60;
	/**
	 * Bound to the thread that runs onCreate, so each tick of timeRunnable runs on the UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UniR.getLayoutId(this, "activity_ck_account_bind_phone"));
		progressDialog = new ProgressDialog(this);
		layoutBack = (LinearLayout) findViewById(UniR.getId(this, "layoutBack"));
		tvCkAccountUsername = (TextView) findViewById(UniR.getId(this, "tvCkAccountUsername"));
		etCkAccountEmail = (EditText) findViewById(UniR.getId(this, "etCkAccountEmail"));
		etCkAccountEmailCode = (EditText) findViewById(UniR.getId(this, "etCkAccountEmailCode"));
		btnCkAccountSendEmail = (Button) findViewById(UniR.getId(this, "btnCkAccountSendEmail"));
		btnCkAccountConfirm = (Button) findViewById(UniR.getId(this, "btnCkAccountConfirm"));
		
		tvCkAccountUsername.setText(SPUtilAccount.getUsername(this));
		
		layoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCkAccountSendEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = etCkAccountEmail.getText().toString();
				if(!AppUtil.checkPhone(phone)){//校验手机号
					int phoneForamtIncorrect = UniR.getStringId(BindPhoneActivity.this, "ck_account_center_phone_format_incorrect");
					Toast.makeText(BindPhoneActivity.this, getString(phoneForamtIncorrect), Toast.LENGTH_SHORT).show();
					return;
				}
				// Both guards come before the countdown is posted, so a rejected press leaves the
				// button usable.
				if(netWrokErrToast()){
					return;
				}
				// The countdown starts whether or not the send succeeds, so the button stays
				// locked after a server error or failed call as well.
				handler.post(timeRunnable);
				sendPhone();
			}
		});
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = etCkAccountEmail.getText().toString();
				String phoneCode = etCkAccountEmailCode.getText().toString();
				// Emptiness is reported before the format check; the code itself is only required
				// to be non-empty.
				if(TextUtils.isEmpty(phone)
						|| TextUtils.isEmpty(phoneCode)){
					int empty = UniR.getStringId(BindPhoneActivity.this, "ck_account_info_empty");
					Toast.makeText(BindPhoneActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!AppUtil.checkPhone(phone)){//校验手机号
					int phoneForamtIncorrect = UniR.getStringId(BindPhoneActivity.this, "ck_account_center_phone_format_incorrect");
					Toast.makeText(BindPhoneActivity.this, getString(phoneForamtIncorrect), Toast.LENGTH_SHORT).show();
					return;
				}
				if(netWrokErrToast()){
					return;
				}
				bindPhone(phoneCode);
			}
		});
	}
	
	/**
	 * The first tick turns 60 into 59, shows "59" plus the retry text, disables the button and
	 * reschedules one second later. At 0 it restores the original label, re-enables the button and
	 * stops, so the button stays locked for about 59 seconds.
	 */
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			time--;
			if(time == 0){
				time = 60;
				int getCode = UniR.getStringId(BindPhoneActivity.this, "ck_account_get_Verification_code");
				btnCkAccountSendEmail.setText(getString(getCode));
				btnCkAccountSendEmail.setEnabled(true);
			}else{
				int getCodeAgain = UniR.getStringId(BindPhoneActivity.this, "ck_account_get_Verification_code_again");
				btnCkAccountSendEmail.setText(time+getString(getCodeAgain));
				btnCkAccountSendEmail.setEnabled(false);
				handler.postDelayed(timeRunnable, 1000);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending tick so the countdown does not keep running against a destroyed
		// activity.
		handler.removeCallbacks(timeRunnable);
	}
	
	/**
	 * 发送手机验证码
	 */
	@SuppressWarnings("deprecation")
	private void sendPhone(){
		// Only a failure response produces a message; a successful send relies on the countdown as
		// feedback.
		ApiClient.sendPhone(phone, new GsonCallback() {
			 
			@Override   
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.a;               
				// Values other than SUCCUSS_CODE are mapped to a localized message by
				// ApiClient.getErrorMsg.
				if(code != ApiClient.SUCCUSS_CODE){
					String errorMsg = ApiClient.getErrorMsg(BindPhoneActivity.this, code);
					Toast.makeText(BindPhoneActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}  
			@Override  
			public void onError(Call call, Exception e, int id) {     
				showNetWrokErrToast();
			}
		});
	}
	
	/**
	 * 绑定手机
	 */
	@SuppressWarnings("deprecation")
	private void bindPhone(String phoneCode){
		String username = SPUtilAccount.getUsername(this);
		String token = SPUtilAccount.getToken(this);
		ApiClient.bindPhone(username,token,phone,phoneCode, new GsonCallback() {
 
			@Override   
			public void onResponse(ResponseResult response, int id) {               
				int code = response.result.a;  
				// On success nothing is stored locally, unlike the email flow; the screen just
				// closes.
				if(code == ApiClient.SUCCUSS_CODE){
					int bindSuccess = UniR.getStringId(BindPhoneActivity.this, "ck_account_center_bind_phone_success");
					Toast.makeText(BindPhoneActivity.this, getString(bindSuccess), Toast.LENGTH_SHORT).show();
					finish();
				}else{
					String errorMsg = ApiClient.getErrorMsg(BindPhoneActivity.this, code);
					Toast.makeText(BindPhoneActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
 
			@Override  
			public void onError(Call call, Exception e, int id) {    
				LogUtil.iT("onError()", e.toString());
				showNetWrokErrToast();
			}
			@Override
			public void onBefore(Request request, int id) {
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
}
