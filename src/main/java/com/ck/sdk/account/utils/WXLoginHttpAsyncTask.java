/*
 * Handles the server reply to a WeChat login request. A null reply or a non-zero resultCode shows
 * a toast, reports event 224 and tells the account center the WX login failed. On success it saves
 * the auth status, auth control and pay real-name control, reports registration on first login and
 * event 222, then completes the login. Login type 1 first records the uid and auth time; any other
 * type completes only if the last recorded authorization is at most seven days old, and otherwise
 * restarts WeChat login. LoginResultSuc stores the uid and token, then delivers the result or
 * shows the ID-card tip dialog, based on the saved auth values.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
    private static final String TAG = WXLoginHttpAsyncTask.class.getSimpleName();
    private Context context;
    /**
     * 1 means a fresh WeChat authorization. Any other value is treated as an automatic login that
     * is subject to the seven-day check.
     */
    private int wxLoginType;

    public WXLoginHttpAsyncTask(Context context, int loginType, boolean openBackCancel) {
        super(context, openBackCancel, true);
        this.context = context;
        wxLoginType = loginType;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (result == null) {
            int netAnomaly = UniR.getStringId(context, "ck_account_network_anomaly");
            Toast.makeText(context, context.getString(netAnomaly), Toast.LENGTH_SHORT).show();
            SubmitExtraDataUtil.submitOrSaveData(null, 224, null, "",
                    "网络异常", null);
            CKAccountCenter.getInstance().thirdLoginResult(CKAccountCenter.LoginType.WX.index, false);
        } else {
            // A missing resultCode defaults to -1, so it takes the failure branch.
            int resultcode = result.optInt("resultCode", -1);
            if (resultcode != 0) {
                SubmitExtraDataUtil.submitOrSaveData(null, 224, null,
                        resultcode + "", "服务器返回数据异常", null);
                String errormsg = result.optString("errMsg");
                Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                CKAccountCenter.getInstance().thirdLoginResult(CKAccountCenter.LoginType.WX.index, false);
            } else {
                JSONObject sucResult = result.optJSONObject("result");
                String uid = sucResult.optString("uid");
                String token = sucResult.optString("token");
                int firstLogin = sucResult.optInt("firstLogin");
                long thisLoginTime = sucResult.optLong("time");
                // Saved before branching because LoginResultSuc reads these values back to decide
                // whether the ID-card dialog is needed.
                SPUtilAccount.setUserAuthStatus(mContext, sucResult.optString("userAuthStatus"));
                SPUtilAccount.setUserAuthControl(mContext, sucResult.optString("userAuthControl"));
                SPUtil.setInt(mContext, "pay_user_realname_control", sucResult.optInt("userAuthControl_p"));
                // A missing firstLogin reads as 0, so no registration event is sent.
                if (firstLogin == 1) {// 统计
                    CKAppEvents.getInstance().register(uid);
                }
                SubmitExtraDataUtil.submitOrSaveData(222);
                // 进行登录
                if (wxLoginType == 1) {
                    //授权登录
                    LogUtil.iT(TAG, "微信登陆正常授权登录");
                    // The auth time is written only on this path, so the seven-day window counts
                    // from the last full authorization, not from the last automatic login.
                    SPUtil.setString(mContext, SPUtilAccount.CKAccount_User_WX_lOGIN_ID, uid);
                    SPUtil.setLong(mContext, SPUtilAccount.CKAccount_User_WX_AUTH_TIME, thisLoginTime);
                    LoginResultSuc(uid, token);

                } else {
                    long lastAuthTime = SPUtil.getLong(context, SPUtilAccount.CKAccount_User_WX_AUTH_TIME, 0L);
                    // The limit is 7*24*60*60*1000 = 604,800,000, which fits in an int, and both
                    // times are compared as milliseconds. If no time was ever saved, lastAuthTime
                    // is 0, so any current time above 604,800,000 forces re-authorization.
                    // Example: last 1,000,000,000 and now 1,700,000,000 give a difference of
                    // 700,000,000, which is over the limit, so loginWX runs.
                    if (thisLoginTime - lastAuthTime > 7 * 24 * 60 * 60 * 1000) {
                        //重新授权登录
                        LogUtil.iT(TAG, "微信登录重新授权登录");
                        CKAccountCenter.getInstance().loginWX();
                    } else {
                        //直接自动登录
                        LogUtil.iT(TAG, "微信登录直接自动登录");
                        LoginResultSuc(uid, token);
                    }

                }
            }
        }
    }

    /**
     * Runs only after a successful server reply. It notifies the account center of the WX success
     * before choosing between the user callback and the ID-card tip dialog.
     */
    private void LoginResultSuc(String uid, String token) {
        SPUtil.setString(context, SPUtilAccount.CKAccount_User_USER_ID, uid);
        try {
            // A JSONException here is only printed; the login still proceeds to the callbacks.
            SPUtilAccount.setUidAndToken(context, uid, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CKAccountCenter.getInstance().thirdLoginResultSuc(uid, CKAccountCenter.LoginType.WX.index);
        int user_auth_status = 0;
        int user_auth_control = 0;
        String userAuthStatus = SPUtilAccount.getUserAuthStatus(mContext);
        String userAuthControl = SPUtilAccount.getUserAuthControl(mContext);
        // Empty strings count as 0. A non-empty value must be numeric, or Integer.valueOf throws.
        if (!TextUtils.isEmpty(userAuthStatus)) {
            user_auth_status = Integer.valueOf(userAuthStatus).intValue();
        }
        if (!TextUtils.isEmpty(userAuthControl)) {
            user_auth_control = Integer.valueOf(userAuthControl).intValue();

        }
        UserResult userResult = new UserResult();
        userResult.code = 0;
        userResult.username = uid;
        userResult.token = token;
        userResult.user_auth_status = user_auth_status;
        userResult.user_auth_control = user_auth_control;
        LogUtil.iT(TAG, "user_auth_status:" + user_auth_status);
        LogUtil.iT(TAG, "user_auth_control:" + user_auth_control);
        // Only an unverified user (status 0) with a non-zero control sees the tip dialog. For
        // example, status "0" and control "2" show the dialog with control 2; status "1" goes
        // straight to the callback whatever the control is.
        if (user_auth_status == 0) {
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
