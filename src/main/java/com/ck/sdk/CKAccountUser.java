/*
 * Exposes the CKAccountSDK singleton through the CKUserAdapter interface. Constructing it
 * initializes the account SDK with the current activity and CKSDK's params, and each user action
 * is then forwarded to that singleton.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;

public class CKAccountUser extends CKUserAdapter {

    private final static String TAG = CKAccountUser.class.getSimpleName();
    private Activity context;

    public CKAccountUser(Activity context) {
        LogUtil.iT(TAG, "构造方法被执行");
        this.context = context;
        CKAccountSDK.getInstance().initSDK(this.context, CKSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        LogUtil.iT(TAG, "login");
        CKAccountSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        CKAccountSDK.getInstance().submitExtendData(data);
    }

    @Override
    public boolean showAccountCenter() {
        CKAccountSDK.getInstance().showAccountCenter();
        return true;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return true;
    }

    @Override
    public boolean isSupportLogout() {
        // If getBoolean gives null because the parameter is absent, logout is reported as
        // unsupported.
        Boolean isLogout = CKSDK.getInstance().getSDKParams().getBoolean("isSupportLogout");
        return isLogout == null ? false : isLogout.booleanValue();
    }

    @Override
    public void logout() {
        LogUtil.iT("CKAccountUser", "执行logout方法");
        CKAccountSDK.getInstance().logout();
    }

    @Override
    public boolean supportRealNameAuth() {
        return true;
    }

    @Override
    public void realNameAuth() {
        LogUtil.iT(TAG, "realNameAuth");
        CKAccountSDK.getInstance().realNameAuth();
    }

    @Override
    public void realNameAuth(Activity context) {
        CKAccountSDK.getInstance().realNameAuth(context);
    }
}
