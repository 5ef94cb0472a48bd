/*
 * Implements the quick-registration dialog, which pre-fills an account name and password from the
 * server and registers them after local checks. When the network is available, initView requests a
 * suggested account, and show() displays a loading dialog that the request's onAfter callback
 * dismisses. On registration, the MD5 of the password is sent to the server. On success, the
 * account is prepended to the saved "ckaccount_user_list" string and stored in both SPUtilAccount
 * and SDAccountSaveUtils. The result is then passed to CKAccountCenter, either directly or through
 * the ID-card tip dialog.
 */
package com.ck.sdk.account.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;

/**
 * 快速注册的弹框
 */
public class RegisterDialog extends BaseDialog {

    private TextView btnBack;
    private Button btnRegister;
    private EditText etUsername;
    private EditText etPassword;
    private CheckBox cbAgreeTerms;
    private TextView tv_terms_service;


    /**
     * Parallel lists of saved accounts: the same index in users and passwords belongs to one
     * "name:password" entry, and saveUser relies on both having equal length.
     */
    private List<String> users = new ArrayList<>();
    private List<String> passwords = new ArrayList<>();
    /**
     * Set by the register click handler and read again inside oneQuickRegister's callback, where
     * the plain (not hashed) value is what gets saved locally.
     */
    private String password;

    public RegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_ck_account_register_new");
    }

    @Override
    protected void initView() {
        // Sets the last state to "enroll", which ShowFBBindAccountDialog checks so it can skip its
        // own event 206. The saved list is loaded here so that saveUser can later rewrite it with
        // the new account first.
        SubmitExtraDataUtil.submitOrSaveData(100);
        GameState.gameLastState = "enroll";
        getUserList();
        etUsername = (EditText) rootView.findViewById(UniR.getId(mContext, "etCkAccountUser"));
        etPassword = (EditText) rootView.findViewById(UniR.getId(mContext, "etCkAccountPassword"));
        tv_terms_service = (TextView) rootView.findViewById(UniR.getId(mContext, "tv_terms_service"));
        cbAgreeTerms = (CheckBox) rootView.findViewById(UniR.getId(mContext, "cbCkAccountAgreeTerms"));
        btnBack = (TextView) rootView.findViewById(UniR.getId(mContext, "btnCkAccountBack"));
        btnRegister = (Button) rootView.findViewById(UniR.getId(mContext, "btnCkAccountRegister"));
        //修改不显示协议
        tv_terms_service.setVisibility(View.GONE);
        // The register click still requires cbAgreeTerms.isChecked(), so the checked state this
        // hidden box keeps from the layout decides whether registration can run.
        cbAgreeTerms.setVisibility(View.GONE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitExtraDataUtil.submitOrSaveData(207);
                RegisterDialog.this.dismiss();
                // Reuses the existing login dialog when LoginDialog.INSTANCE is set; otherwise a
                // new one is built and shown.
                if (LoginDialog.INSTANCE == null) {
                    new LoginDialog(mContext).show();
                } else {
                    LoginDialog.INSTANCE.show();
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: terms box, empty username, username format, empty
                // password, password format, network. The first failure shows a toast and stops,
                // so only input passing all six reaches oneQuickRegister.
                if (!cbAgreeTerms.isChecked()) {
                    String agressterms = mContext.getResources().getString(UniR.getStringId(mContext, "ck_account_please_agres_terms"));
                    Toast.makeText(mContext, agressterms, Toast.LENGTH_SHORT).show();
                } else {
                    String username = etUsername.getText().toString();
                    if (TextUtils.isEmpty(username)) {
                        int empty = UniR.getStringId(mContext, "ck_account_username_empty");
                        Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    } else if (!AppUtil.checkUserName(username)) {
                        int account = UniR.getStringId(mContext, "ck_account_register_username_hint1");
                        Toast.makeText(mContext, mContext.getString(account), Toast.LENGTH_SHORT).show();
                    } else {
                        password = etPassword.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            int empty = UniR.getStringId(mContext, "ck_account_modify_password_empty");
                            Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                        } else if (!AppUtil.checkPassword(password)) {
                            int incorrect = UniR.getStringId(mContext, "ck_account_modify_password_format_incorrect");
                            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                        } else {
                            // The request is sent only when netWrokErrToast() returns false.
                            if (!netWrokErrToast()) {
                                oneQuickRegister(username, password);
                            }
                        }
                    }
                }
            }
        });
        // Uses the same network test as show(), which decides whether the loading dialog appears
        // that this request's onAfter dismisses.
        if (DeviceUtil.isNetWorkAvailable(mContext)) {
            getQuickRegisterInfo();
        }

        tv_terms_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsDialog termsDialog = new TermsDialog(mContext);
                termsDialog.show();
            }
        });
    }

    /**
     * 获取用户名和密码列表
     */
    private void getUserList() {
        // Falls back to the SDAccountSaveUtils copy only when the SPUtilAccount value is empty.
        String spTmp = SPUtilAccount.getString(mContext, "ckaccount_user_list", "");
        if (TextUtils.isEmpty(spTmp)) {
            spTmp = SDAccountSaveUtils.getString(mContext, "ckaccount_user_list", "");
        }
        // An empty stored string splits into one empty element, which has no colon and is skipped,
        // leaving both lists empty.
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT("length", length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // Splits at the last colon, so a name may contain colons but the password may not;
                // "a:b:pw" gives name "a:b" and password "pw".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                boolean isSome = false;
                // Keeps only the first entry for each name: "a:1;b:2;a:3;" yields users [a, b] and
                // passwords [1, 2].
                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isSome = true;
                        break;
                    }
                }

                if (!isSome) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }
        }
    }

    /**
     * 保存用户名和密码
     */
    private void saveUser(String userName, String passwrod) {
        // Writes the new entry first, followed by every loaded entry. With users [a, b] the result
        // is "new:pw;a:1;b:2;". If the name was already saved, it appears twice, and getUserList
        // later keeps the new, earlier copy. Both stores get the same string.
        StringBuilder sb = new StringBuilder();
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                sb.append(users.get(i) + ":" + passwords.get(i) + ";");
            }
            String spString = userName + ":" + passwrod + ";";
            SPUtilAccount.setString(mContext, "ckaccount_user_list", spString + sb.toString());
            SDAccountSaveUtils.setString(mContext, "ckaccount_user_list", spString + sb.toString());
        } else {
            String spString = userName + ":" + passwrod + ";";
            SPUtilAccount.setString(mContext, "ckaccount_user_list", spString);
            SDAccountSaveUtils.setString(mContext, "ckaccount_user_list", spString);
        }
    }

    /**
     * 获取快速注册随机账号
     */
    private void getQuickRegisterInfo() {
        ApiClient.getQuickRegisterInfo(new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {

                int code = response.result.code;
                // On a non-success code, reports event 104 with the code as text and leaves the
                // fields as typed.
                if (code != ApiClient.SUCCUSS_CODE) {
                    SubmitExtraDataUtil.submitOrSaveData(null, 104, null, code + "", "获取注册信息失败", null);
                    int fail = UniR.getStringId(mContext, "ck_account_get_info_fail");
                    Toast.makeText(mContext, mContext.getString(fail), Toast.LENGTH_SHORT).show();
                } else {
                    // Pre-fills both fields with the server's suggested account, so the user can
                    // register it unchanged.
                    etUsername.setText(response.user.username);
                    etPassword.setText(response.user.password);
                    SubmitExtraDataUtil.submitOrSaveData(102);
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT("onError()", e.toString());
                showNetWrokErrToast();
                SubmitExtraDataUtil.submitOrSaveData(null, 104, null, null, "网络异常", null);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                LogUtil.iT("onBefore()", "");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                LogUtil.iT("onAfter()", "");
                // The request's onAfter is the only place that dismisses the progressDialog shown
                // by show().
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 快速注册账号
     */
    private void oneQuickRegister(final String username, final String password) {
        SubmitExtraDataUtil.submitOrSaveData(110);
        // Only the MD5 hash goes to the server; the plain password is kept for the local saves
        // below.
        String passwrodMD5 = MD5.md5(password);
        ApiClient.oneQuickRegister(username, passwrodMD5, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {

                int code = response.result.code;
                if (code != ApiClient.SUCCUSS_CODE) {
                    SubmitExtraDataUtil.submitOrSaveData(null, 114, null, code + "", "注册失败", null);
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    SubmitExtraDataUtil.submitOrSaveData(112);
                    // Saves the username returned by the server rather than the typed one; this
                    // local name shadows the method parameter.
                    final String username = response.user.username;
                    saveUser(username, password);
                    saveCurrentImage();
                    // Closes this dialog before the account data is stored and the callbacks fire.
                    dismiss();
                    SPUtilAccount.setUsername(mContext, username);
                    SPUtilAccount.setEmail(mContext, response.user.email);
                    SPUtilAccount.setToken(mContext, response.session.token);
                    try {
                        // A JSONException here is only printed, and the saves that follow still
                        // run.
                        SPUtilAccount.setUidAndToken(mContext, username, response.session.token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SPUtilAccount.setPassword(mContext, password);
                    SDAccountSaveUtils.setUsername(mContext, username);
                    SDAccountSaveUtils.setEmail(mContext, response.user.email);
                    SDAccountSaveUtils.setToken(mContext, response.session.token);
                    SDAccountSaveUtils.setPassword(mContext, password);
                    LogUtil.iT("email", response.user.email);
                    LogUtil.iT("email", response.user.realnameControl);

                    UserResult userResult = new UserResult();
                    userResult.code = 0;
                    userResult.username = username;
                    userResult.token = response.session.token;
                    CKAccountCenter.getInstance().setLoginType(CKAccountCenter.LoginType.CKHD.index);
                    CKAppEvents.getInstance().login(userResult.username);
                    CKAppEvents.getInstance().register(username);
                    SPUtil.setInt(mContext, "pay_user_realname_control", response.user.realnameControl);
                    SPUtilAccount.setUserAuthStatus(mContext, String.valueOf(response.user.userAuthStatus));
                    SPUtilAccount.setUserAuthControl(mContext, String.valueOf(response.user.userAuthControl));
                    SDAccountSaveUtils.setUserAuthStatus(mContext, String.valueOf(response.user.userAuthStatus));
                    SDAccountSaveUtils.setUserAuthControl(mContext, String.valueOf(response.user.userAuthControl));
                    userResult.user_auth_status = response.user.userAuthStatus;
                    int user_auth_control = response.user.userAuthControl;
                    // With auth status 0 and a non-zero control value, the result goes through
                    // showBingIdCardTipDialog. Any other combination, such as status 1, sends it
                    // straight to senduserCallback.
                    if (userResult.user_auth_status == 0) {
                        if (user_auth_control == 0) {
                            CKAccountCenter.getInstance().senduserCallback(userResult);
                        } else {
                            CKAccountCenter.getInstance().showBingIdCardTipDialog(user_auth_control, userResult);
                        }
                    } else {
                        CKAccountCenter.getInstance().senduserCallback(userResult);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT("onError()", e.toString());
                SubmitExtraDataUtil.submitOrSaveData(null, 114, null, null, "网络异常", null);
                showNetWrokErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Unlike getQuickRegisterInfo, this request shows the loading dialog itself before
                // sending and dismisses it in onAfter.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Builds a new loading dialog on each show and displays it only when the network is
        // available.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getString(UniR.getStringId(mContext, "ck_account_loading")));
        if (DeviceUtil.isNetWorkAvailable(mContext)) {
            progressDialog.show();
        }
    }
}
