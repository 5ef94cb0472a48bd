/*
 * Shows the saved username and asks for the account password, checking it against the locally
 * stored one before going on to the email-code screen. That screen is opened for a result, and
 * this one finishes itself when the result is RESULT_OK, so both screens close together after a
 * successful unbind. The back area only finishes this screen.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.LogUtil;

/**
 * 解绑邮箱输入密码
 */
public class UnBindEmailOneActivity extends BaseActivity{

	private LinearLayout layoutBack;
	private TextView tvCkAccountUsername;
	private EditText etCkAccountPassword;
	private Button btnCkAccountConfirm;
	/**
	 * Tags the launch of UnBindEmailTwoActivity so onActivityResult reacts only to the result of
	 * that launch.
	 */
	public static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout and view ids are looked up by resource name through UniR, so these strings
		// must match the names in the resources.
		setContentView(UniR.getLayoutId(this, "activity_ck_account_unbind_email_1"));
		layoutBack = (LinearLayout)findViewById(UniR.getId(this, "layoutBack"));
		tvCkAccountUsername = (TextView)findViewById(UniR.getId(this, "tvCkAccountUsername"));
		etCkAccountPassword = (EditText)findViewById(UniR.getId(this, "etCkAccountPassword"));
		btnCkAccountConfirm = (Button)findViewById(UniR.getId(this, "btnCkAccountConfirm"));
		tvCkAccountUsername.setText(SPUtilAccount.getUsername(this));//用户名
		layoutBack.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				finish();
			}
		});
		btnCkAccountConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = etCkAccountPassword.getText().toString();
				// An empty entry only shows a toast; the saved password is not read.
				if (TextUtils.isEmpty(password)) {
					int password_empty = UniR.getStringId(UnBindEmailOneActivity.this, "ck_account_center_modify_password_title_empty");
					Toast.makeText(UnBindEmailOneActivity.this, getString(password_empty), Toast.LENGTH_SHORT).show();
				} else {
					String savedPassword = SPUtilAccount.getPassword(UnBindEmailOneActivity.this);
					// String.equals is exact and case-sensitive, and if no password is saved
					// (null) it returns false, so every entry is rejected.
					if (password.equals(savedPassword)) {
						Intent intent = new Intent(UnBindEmailOneActivity.this, UnBindEmailTwoActivity.class);
    					// Started for a result so this screen learns whether the unbind succeeded
    					// and can close itself.
    					startActivityForResult(intent, REQUEST_CODE);
					} else {// 密码输入不正确
						int password_incorrect = UniR.getStringId(UnBindEmailOneActivity.this, "ck_account_modify_password_incorrect");
						Toast.makeText(UnBindEmailOneActivity.this, getString(password_incorrect), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the second screen is left without setResult, Android reports RESULT_CANCELED, so this
		// screen stays open for another try.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			LogUtil.iT("UnbindEmailActivityOne", "finish");
			finish();
		}
	}
}
