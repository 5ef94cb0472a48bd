/*
 * Lets the signed-in user bind an email address in two steps: request a verification code, then
 * submit the address with that code. The send button checks the address format, starts a resend
 * countdown on the shared Handler and fires the send request. The confirm button rechecks both
 * inputs and posts the bind request with the stored username and token. On success the address
 * goes into both local stores and the screen closes.
 */
package com.ck.sdk.account.activity;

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
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

public class BindEmailActivity extends BaseActivity{
	
	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	private EditText etCkAccountEmail;
	private EditText etCkAccountEmailCode;
	private Button btnCkAccountSendEmail;
	private Button btnCkAccountConfirm;
	/**
	 * Overwritten from the input field on every button press, so the address bound is whatever the
	 * field holds at confirm time, not necessarily the one the code was sent to.
	 */
	private String email;
	
	/**
	 * Seconds left on the resend countdown; reset to 60 when it reaches zero so the next send
	 * starts a full cycle.
	 */
	private int time = 60;
	/**
	 * Created on the thread that runs onCreate, so timeRunnable executes on the UI thread and may
	 * change the button directly.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UniR.getLayoutId(this, "activity_ck_account_bind_email"));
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
				email = etCkAccountEmail.getText().toString();
				if(!AppUtil.checkEmail(email)){//校验邮箱
					int emailForamtIncorrect = UniR.getStringId(BindEmailActivity.this, "ck_account_center_emial_format_incorrect");
					Toast.makeText(BindEmailActivity.this, getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
					return;
				}
				// Both guards run before the countdown is posted, so a rejected press leaves the
				// send button enabled.
				if(netWrokErrToast()){
					return;
				}
				// The countdown starts before and independently of the request result, so the
				// button stays locked even if the server rejects the send or the call fails.
				handler.post(timeRunnable);
				sendEmail();
			}
		});
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				email = etCkAccountEmail.getText().toString();
				String emailCode = etCkAccountEmailCode.getText().toString();
				// Emptiness is checked first so a missing code gets its own message; a non-empty
				// code is not otherwise validated on this side.
				if(TextUtils.isEmpty(email)
						|| TextUtils.isEmpty(emailCode)){
					int empty = UniR.getStringId(BindEmailActivity.this, "ck_account_info_empty");
					Toast.makeText(BindEmailActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!AppUtil.checkEmail(email)){//校验邮箱
					int emailForamtIncorrect = UniR.getStringId(BindEmailActivity.this, "ck_account_center_emial_format_incorrect");
					Toast.makeText(BindEmailActivity.this, getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
					return;
				}
				if(netWrokErrToast()){
					return;
				}
				bindEmail(emailCode);
			}
		});
	}
	
	/**
	 * Each run decrements first, so the first tick turns 60 into 59, shows "59" plus the retry
	 * text, disables the button and reschedules itself one second later. At 0 it restores the
	 * label, re-enables the button and stops rescheduling, leaving the button locked for about 59
	 * seconds.
	 */
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			time--;
			if(time == 0){
				time = 60;
				int getCode = UniR.getStringId(BindEmailActivity.this, "ck_account_get_Verification_code");
				btnCkAccountSendEmail.setText(getString(getCode));
				btnCkAccountSendEmail.setEnabled(true);
			}else{
				int getCodeAgain = UniR.getStringId(BindEmailActivity.this, "ck_account_get_Verification_code_again");
				btnCkAccountSendEmail.setText(time+getString(getCodeAgain));
				btnCkAccountSendEmail.setEnabled(false);
				handler.postDelayed(timeRunnable, 1000);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the runnable stops updating views of a destroyed activity.
		handler.removeCallbacks(timeRunnable);
	}
	
	/**
	 * 发送邮箱验证码
	 */
	@SuppressWarnings("deprecation")
	private void sendEmail(){
		// Only failures produce a message here; on success the running countdown is the only
		// feedback.
		ApiClient.sendEmail(email, new GsonCallback() {
			 
			@Override   
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.a;               
				// Any value other than SUCCUSS_CODE is turned into a localized message by
				// ApiClient.getErrorMsg.
				if(code != ApiClient.SUCCUSS_CODE){
					String errorMsg = ApiClient.getErrorMsg(BindEmailActivity.this, code);
					Toast.makeText(BindEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}  
			@Override   
			public void onError(Call call, Exception e, int id) {     
				showNetWrokErrToast();
			}
		});
	}
	
	/**
	 * 绑定邮箱
	 */
	@SuppressWarnings("deprecation")
	private void bindEmail(String emailCode){
		String username = SPUtilAccount.getUsername(this);
		String token = SPUtilAccount.getToken(this);
		ApiClient.bindEmail(username,token,email,emailCode, new GsonCallback() {
 
			@Override   
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.a;  
				if(code == ApiClient.SUCCUSS_CODE){
					// Both SPUtilAccount and SDAccountSaveUtils receive the address before the
					// screen closes.
					SPUtilAccount.setEmail(BindEmailActivity.this, email);
					SDAccountSaveUtils.setEmail(BindEmailActivity.this, email);
					int bindSuccess = UniR.getStringId(BindEmailActivity.this, "ck_account_center_bind_emial_success");
					Toast.makeText(BindEmailActivity.this, getString(bindSuccess), Toast.LENGTH_SHORT).show();
					finish();
				}else{
					String errorMsg = ApiClient.getErrorMsg(BindEmailActivity.this, code);
					Toast.makeText(BindEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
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
