/*
 * A dialog that collects a real name and ID number for real-name verification. validateCheck
 * checks the input locally first. After that, WeChat logins post to the online host's userAuth
 * endpoint through IdCardHttpAsyncTask, and other logins go through ApiClient.verifydCard with
 * gsonCallback. Each success path saves the returned auth status to both SPUtilAccount and
 * SDAccountSaveUtils, updates and delivers the held UserResult, and reports to any registered
 * real-name callback. Every time the dialog stops, a "com.ckhd.action.realname" broadcast is sent.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.BaseAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定身份证
 */
public class BindIdCardDialog extends BaseDialog {
    protected static final String TAG = BindIdCardDialog.class.getSimpleName();
    /**
     * A value of 2 hides the close icon, so the user cannot leave without verifying.
     */
    private int user_auth_control;
    /**
     * Delivered on close or on success; when it is null, neither path delivers anything.
     */
    private UserResult userResult;
    private ImageView iv_id_card_info_tips_close_gm;
    private EditText et_bind_id_card_name;
    private EditText et_bind_id_card_number_gm;
    private TextView tv_bind_id_card_confirm_gm;

    public BindIdCardDialog(Context context, int user_auth_control, UserResult userResult) {
        super(context);
        this.user_auth_control = user_auth_control;
        this.userResult = userResult;

    }


    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_bind_id_card_info_without_phone_guaimao");
    }

    @Override
    protected void initView() {

        iv_id_card_info_tips_close_gm = (ImageView) rootView.findViewById(UniR.getId(mContext, "iv_id_card_info_tips_close_gm"));
        et_bind_id_card_name = (EditText) rootView.findViewById(UniR.getId(mContext, "et_bind_id_card_name"));
        et_bind_id_card_number_gm = (EditText) rootView.findViewById(UniR.getId(mContext, "et_bind_id_card_number_gm"));
        tv_bind_id_card_confirm_gm = (TextView) rootView.findViewById(UniR.getId(mContext, "tv_bind_id_card_confirm_gm"));
        if (user_auth_control == 2) {
            iv_id_card_info_tips_close_gm.setVisibility(View.GONE);
        }
        iv_id_card_info_tips_close_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //给予回调
                if (CKAccountCenter.getInstance().getLoginType() == CKAccountCenter.LoginType.WX.index) {

                    if (userResult != null) {
                        CKAccountCenter.getInstance().thirdLoginResultSuc(userResult);
                    }
                } else {
                    if (userResult != null) {
                        CKAccountCenter.getInstance().senduserCallback(userResult);
                    }
                }
            }
        });
        tv_bind_id_card_confirm_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    private void validate() {
        if (!validateCheck()) {
            return;
        }
        final String name = et_bind_id_card_name.getText().toString();
        final String idCard = et_bind_id_card_number_gm.getText().toString();
        // Shown before either request; each response path dismisses it, including failures and
        // network errors.
        progressDialog.show();
        if (CKAccountCenter.getInstance().getLoginType() == CKAccountCenter.LoginType.WX.index) {//判断是否是微信登录
            sendIdCardHttp(name, idCard);

        } else {

            // Non-WeChat verification identifies the user by the stored account user name.
            ApiClient.verifydCard(SPUtilAccount.getUsername(mContext), name, idCard, gsonCallback);


        }
    }

    /**
     * Checks run in order: both fields non-empty, then name length, then format, then the
     * checksum. The checksum applies only to 18-character numbers, so a 15-digit number passes on
     * format alone. Name length counts Java chars, so any 2 to 15 characters pass.
     */
    private boolean validateCheck() {
        String name = et_bind_id_card_name.getText().toString();
        final String idCard = et_bind_id_card_number_gm.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            Toast.makeText(mContext, "请填写完整用户的信息", Toast.LENGTH_SHORT).show();
            return false;
        } else if (name.length() > 15 || name.length() < 2) {
            Toast.makeText(mContext, "姓名不正确，请输入2-15位中文字符", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!verForm(idCard) || (idCard.length() == 18 && !verify(idCard.toCharArray()))) {
            Toast.makeText(mContext, "请填写正确的身份证信息", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 校验身份证最后一位校验码
     *
     * @param id 身份证
     * @return true/false
     */
    public static boolean verify(char[] id) {
        // Callers pass exactly 18 characters that have already passed verForm, so the loop runs 17
        // times to match the 17 weights. The weighted sum mod 11 indexes vi. Example: seventeen
        // '1's sum to the weight total of 100, and 100 % 11 = 1, so vi[1] = '0' must be the 18th
        // character.
        int[] wi = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] vi = new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int remark = 0;
        // 对身份证的前17位进行运算
        for (int i = 0; i < id.length - 1; i++) {
            remark += (id[i] - '0') * wi[i];
        }
        // 取余获得运算结果
        int resValue = remark % 11;
        // 获得17位对应的校验位
        char valCodePosition = vi[resValue];
        // 获得身份证最后一位
        char c18 = id[id.length - 1];

        // Accepts a lowercase check character by normalizing it before the compare.
        if (c18 == 'x') {
            c18 = 'X';
        }

        return c18 == valCodePosition;
    }

    // 正则表达式判断输入的身份证号码格式，未验证校验位
    public static boolean verForm(String num) {
        boolean flag = false;
        // Matches either 15 digits or 17 digits followed by a digit, X or x; this checks shape
        // only.
        String reg = "^\\d{15}$|^\\d{17}[0-9Xx]$";
        if (num.matches(reg)) {
            flag = true;
        } else {
            System.out.println("Format Error!");
        }
        return flag;
    }

    /**
     * Handles the response for non-WeChat logins. A network error only dismisses progress and
     * shows a toast, leaving the dialog open for another try.
     */
    GsonCallback gsonCallback = new GsonCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            progressDialog.dismiss();
            showNetWrokErrToast();
        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.code == ApiClient.SUCCUSS_CODE) {
                Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
                // Dismissing first triggers onStop and its broadcast before the new status is
                // saved and the callbacks run.
                dismiss();
                SPUtilAccount.setUserAuthStatus(mContext, String.valueOf(response.userAuthStatus));
                SDAccountSaveUtils.setUserAuthStatus(mContext, String.valueOf(response.userAuthStatus));
                if (userResult != null) {
                    userResult.user_auth_status = response.userAuthStatus;
                    CKAccountCenter.getInstance().senduserCallback(userResult);
                }
                //回调cp注册实名认证回调
                LogUtil.iT(TAG, "CKUser.getInstance().getRealNameAuthCallBack():" + CKUser.getInstance().getRealNameAuthCallBack());
                if (CKUser.getInstance().getRealNameAuthCallBack() != null) {

                    LogUtil.iT(TAG, "给cp回调实名认证结果:");
                    CKUser.getInstance().getRealNameAuthCallBack().autoResult(response.userAuthStatus);
                }
            } else {
                LogUtil.iT(TAG, "实名认证错误信息：" + response.result.msg);
                Toast.makeText(mContext, "实名认证失败", Toast.LENGTH_SHORT).show();
            }
            // Guarded because both branches reach this point, and the error branch above has not
            // dismissed it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * 实名认证请求
     */
    class IdCardHttpAsyncTask<Result> extends BaseAsyncTask<RequestBean, Void, Result> {

        public IdCardHttpAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected Result doInBackground(RequestBean... params) {
            super.doInBackground(params);
            JSONObject resultObj = null;
            RequestBean request = params[0];
            // Without extra data, an empty serverId is still sent.
            String serverId = "";
            if (CKUser.getInstance().getExtraData() == null) {
                serverId = "";
            } else {
                serverId = CKUser.getInstance().getExtraData().getServerID();
            }
            String url = request.getApiUrl();
            try {
                JSONObject param = new JSONObject(request.toJson());
                param.put("serverId", serverId);
                LogUtil.iT(TAG, "微信实名认证：" + url);
                resultObj = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, param.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 是否已经取消了。
            if (resultObj == null || isCancelled()) {
                return null;
            }
            return (Result) resultObj;
        }

        @Override
        protected void onPostExecute(Result result) {
            if (BindIdCardDialog.this.progressDialog.isShowing()) {
                BindIdCardDialog.this.progressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(mContext, "实名认证失败", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = (JSONObject) result;
                int resultcode = jsonObject.optInt("resultCode", -1);
                // A missing resultCode reads as -1 and shows errMsg, which may be empty.
                if (resultcode != 0) {
                    String errormsg = jsonObject.optString("errMsg");
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                } else {
                    // Only success closes the dialog; the server's userAuthStatus defaults to 0 if
                    // absent.
                    BindIdCardDialog.this.dismiss();
                    int userAuthStatus = jsonObject.optInt("userAuthStatus");
                    SPUtilAccount.setUserAuthStatus(mContext, String.valueOf(userAuthStatus));
                    SDAccountSaveUtils.setUserAuthStatus(mContext, String.valueOf(userAuthStatus));
                    if (userResult != null) {
                        userResult.user_auth_status = userAuthStatus;
                        CKAccountCenter.getInstance().thirdLoginResultSuc(userResult);
                    }
                    //回调cp注册实名认证回调
                    if (CKUser.getInstance().getRealNameAuthCallBack() != null) {
                        // 给cp回调实名认证结果
                        CKUser.getInstance().getRealNameAuthCallBack().autoResult(userAuthStatus);
                    }
                }
            }
        }
    }

    /**
     * The uid comes from the USER_ID key that WeChat login saves; if that key is absent, an empty
     * uid is sent.
     */
    private void sendIdCardHttp(String name,String idCard) {
        String url=CKSDK.getInstance().getOLHost() + "/ck/online/init/userAuth";
        LogUtil.iT(TAG,"实名认证地址： "+url);
        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(url);
        requestBean.addParam("uid",SPUtil.getString(mContext,SPUtilAccount.CKAccount_User_USER_ID,""));
        requestBean.addParam("name",name);
        requestBean.addParam("idCard",idCard);
        new IdCardHttpAsyncTask<>(mContext).execute(requestBean);
    }

    /**
     * The intent carries no extras, so receivers learn only that the dialog closed, not the
     * outcome.
     */
    private void sendRealNameBroadCastReceiver() {
        Intent intent = new Intent();
        intent.setAction("com.ckhd.action.realname");
        mContext.sendBroadcast(intent);
    }
    /**
     * Dialog calls onStop when it is dismissed, so the broadcast fires on closing and on both
     * success paths.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.iT(TAG, "Dialog onStop");
        sendRealNameBroadCastReceiver();
    }
}
