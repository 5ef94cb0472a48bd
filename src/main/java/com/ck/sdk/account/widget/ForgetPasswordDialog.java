/*
 * Password recovery in two screens inside one dialog. The first screen takes a username and a
 * picture captcha, loaded when the layout is built and again on tapping the image; confirming asks
 * the server for the account's bound email and phone. On success the content view is swapped for
 * the modify-password layout, which sends a code to the email if there is one, else to the phone,
 * and then submits that code with the MD5 of the new password. After a successful reset the
 * password is stored locally and the login dialog is shown again.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.utils.files.SPUtilAccount;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 找回密码: 图形验证码 -> 取绑定的邮箱或手机 -> 发验证码 -> 设置新密码
 */
public class ForgetPasswordDialog extends BaseDialog {
	private static final String TAG = ForgetPasswordDialog.class.getSimpleName();
	/**
	 * Static, so a value set before the dialog opens prefills the field in initView; confirm on
	 * the first screen overwrites it.
	 */
	public static String username;
	private EditText etUsername;
	private EditText etVerCode;
	private ImageView ivShowCode;
	/**
	 * Filled from the bind-information response; whether email is empty decides the channel in
	 * showResetPassword.
	 */
	private String email;
	private String phone;

	public ForgetPasswordDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return UniR.getLayoutId(mContext, "dialog_ck_account_forget_password");
	}

	@Override
	protected void initView() {
		etUsername = (EditText) rootView.findViewById(UniR.getId(mContext, "etCkAccountUsername"));
		etVerCode = (EditText) rootView.findViewById(UniR.getId(mContext, "etCkAccountVerCode"));
		ivShowCode = (ImageView) rootView.findViewById(UniR.getId(mContext, "ivShowCode"));
		etUsername.setText(username);
		bindBack(rootView);
		ivShowCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImageCode();
			}
		});
		rootView.findViewById(UniR.getId(mContext, "btnCkAccountConfirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etVerCode.getText().toString().trim();
				// Stored before validation, so the bind look-up, the reset call and savePassword
				// all use the name confirmed here, not what the field holds later.
				username = etUsername.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					toast("ck_account_get_Verification_empty");
				} else if (!netWrokErrToast()) {
					getBindInformation(code);
				}
			}
		});
		// The first captcha is requested with whatever username was prefilled, which may be empty.
		loadImageCode();
	}

	private void bindBack(View view) {
		view.findViewById(UniR.getId(mContext, "btnCkAccountBack")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Back reuses the existing login dialog when LoginDialog.INSTANCE is set, else
				// builds a new one.
				if (LoginDialog.INSTANCE == null) {
					new LoginDialog(mContext).show();
				} else {
					LoginDialog.INSTANCE.show();
				}
			}
		});
	}

	private void toast(String name) {
		Toast.makeText(mContext, mContext.getString(UniR.getStringId(mContext, name)), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 图形验证码, 服务器以 base64 的图片返回
	 */
	private void loadImageCode() {
		// The current field text is sent with the request, so a captcha requested after typing a
		// name is tied to that name.
		ApiClient.getVerificationCode(etUsername.getText().toString().trim(), new Callback<Bitmap>() {
			@Override
			public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
				JSONObject json = new JSONObject(response.body().string());
				// A result code other than success is turned into an exception instead of an
				// image.
				if (json.getJSONObject("result").optInt("code") != ApiClient.SUCCUSS_CODE) {
					throw new IllegalStateException("vcImage " + json);
				}
				// The image field is base64 of the picture bytes; decodeByteArray returns null
				// when they are not a decodable image.
				byte[] png = Base64.decode(json.getString("image"), Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(png, 0, png.length);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.iT(TAG, "vcImage onError " + e);
				showNetWrokErrToast();
			}

			@Override
			public void onResponse(Bitmap response, int id) {
				ivShowCode.setImageBitmap(response);
			}
		});
	}

	private void getBindInformation(String imageCode) {
		ApiClient.getBindInformation(username, imageCode, new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				int code = response.result.code;
				// Needs both the success code and a user object; otherwise the server's error text
				// is shown and a fresh captcha is loaded for the next try.
				if (code == ApiClient.SUCCUSS_CODE && response.user != null) {
					email = response.user.d;
					phone = response.user.e;
					showResetPassword();
				} else {
					Toast.makeText(mContext, ApiClient.getErrorMsg(mContext, code), Toast.LENGTH_SHORT).show();
					loadImageCode();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				showNetWrokErrToast();
			}

			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				// The spinner is shown before the request goes out and dismissed in onAfter.
				progressDialog.show();
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 第二步: 邮箱优先, 没有邮箱时用手机
	 */
	private void showResetPassword() {
		// Email wins whenever it is non-empty; otherwise phone is used both for sending the code
		// and for the reset call. Fixed for the life of this screen.
		final boolean byEmail = !TextUtils.isEmpty(email);
		// Replaces rootView and the content view, so the first screen's fields are gone; this
		// screen's views are held as final locals captured by the listeners.
		rootView = View.inflate(mContext, UniR.getLayoutId(mContext, "dialog_ck_account_modify_password"), null);
		setContentView(rootView);
		// The new layout has its own back button, so it is wired again.
		bindBack(rootView);
		((TextView) rootView.findViewById(UniR.getId(mContext, "tvCkAccountEmailName"))).setText(byEmail ? email : phone);
		final EditText etCode = (EditText) rootView.findViewById(UniR.getId(mContext, "etCkAccountEmailCode"));
		etCode.setHint(UniR.getStringId(mContext, byEmail ? "ck_account_modify_password_email_code_hint" : "ck_account_modify_password_phone_code_hint"));
		final EditText etPassword = (EditText) rootView.findViewById(UniR.getId(mContext, "etCkAccountPasswordNew"));
		final Button btnSend = (Button) rootView.findViewById(UniR.getId(mContext, "btnCkAccountSendEmail"));
		// One callback is shared by every send tap; it reports only failures, and a successful
		// send shows nothing.
		final GsonCallback sendCallback = new GsonCallback() {
			@Override
			public void onResponse(ResponseResult response, int id) {
				if (response.result.code != ApiClient.SUCCUSS_CODE) {
					Toast.makeText(mContext, ApiClient.getErrorMsg(mContext, response.result.code), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				showNetWrokErrToast();
			}
		};
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (netWrokErrToast()) {
					return;
				}
				if (byEmail) {
					ApiClient.sendEmail(email, sendCallback);
				} else {
					ApiClient.sendPhone(phone, sendCallback);
				}
			}
		});
		rootView.findViewById(UniR.getId(mContext, "btnCkAccountConfirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				final String password = etPassword.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					toast("ck_account_get_Verification_empty");
				} else if (!AppUtil.checkPassword(password)) {
					toast("ck_account_modify_password_format_incorrect");
				} else if (!netWrokErrToast()) {
					GsonCallback resetCallback = new GsonCallback() {
						@Override
						public void onResponse(ResponseResult response, int id) {
							if (response.result.code == ApiClient.SUCCUSS_CODE) {
								toast("ck_account_center_modify_password_title_success");
								// Written locally before this dialog closes and login is shown.
								savePassword(password);
								dismiss();
								if (LoginDialog.INSTANCE == null) {
									new LoginDialog(mContext).show();
								} else {
									LoginDialog.INSTANCE.show();
								}
							} else {
								Toast.makeText(mContext, ApiClient.getErrorMsg(mContext, response.result.code), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							showNetWrokErrToast();
						}
					};
					if (byEmail) {
						// Only the MD5 of the new password is sent; the plain one is kept for
						// savePassword.
						ApiClient.modifyPasswordByEmail(username, email, code, MD5.md5(password), resetCallback);
					} else {
						ApiClient.modifyPasswordByPhone(username, phone, code, MD5.md5(password), resetCallback);
					}
				}
			}
		});
	}

	/**
	 * 新密码记为当前帐号, 并更新本地帐号列表里的密码
	 */
	private void savePassword(String password) {
		// Records the account as current in both storage helpers, then rewrites the saved account
		// list in both.
		SPUtilAccount.setUsername(mContext, username);
		SPUtilAccount.setPassword(mContext, password);
		SDAccountSaveUtils.setUsername(mContext, username);
		SDAccountSaveUtils.setPassword(mContext, password);
		// The list is "name:password;" entries. This account goes first, then each other entry is
		// copied in order; entries with no ':' and older entries of the same name are dropped.
		// Example: "a:1;b:2;" with username b and new password 9 gives "b:9;a:1;". An empty list
		// splits to one empty item, which has no ':' and is skipped.
		String list = SPUtilAccount.getString(mContext, SPUtilAccount.CKAccount_User_List_Key, "");
		StringBuilder sb = new StringBuilder(username + ":" + password + ";");
		for (String item : list.split(";")) {
			// The name is everything before the last ':', so a name may contain ':' while a
			// password may not.
			if (item.contains(":") && !item.substring(0, item.lastIndexOf(":")).equals(username)) {
				sb.append(item).append(";");
			}
		}
		SPUtilAccount.setString(mContext, SPUtilAccount.CKAccount_User_List_Key, sb.toString());
		SDAccountSaveUtils.setString(mContext, SPUtilAccount.CKAccount_User_List_Key, sb.toString());
	}
}
