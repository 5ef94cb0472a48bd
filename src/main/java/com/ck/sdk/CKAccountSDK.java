/*
 * Bridges the CKAccountCenter account system to CKSDK as a singleton channel adapter. initSDK must
 * run first: it stores the activity, copies the app id and channel from CKSDK, initializes the
 * account center with flags read from the SDK params, reports the init result and registers
 * lifecycle hooks. login forwards the account center's result to CKSDK as a login, logout or
 * failure. It keeps isLogin in step so the floating view shows only while a user is logged in.
 * logout clears the stored credentials for the current login type.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

public class CKAccountSDK extends CKSDKAdapter {
    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static CKAccountSDK instance;
    /**
     * Set by initSDK; login and logout use it for preference storage, so initSDK must have run
     * before them.
     */
    private Activity context;
    private static final String TAG = CKAccountSDK.class.getSimpleName();
    private String CkAppId;
    private String CkChannel;
    private UserExtraData extraData;
    /**
     * Set when the account center reports an internal logout (code 3) and cleared on a successful
     * login.
     */
    private boolean isLogoutSucc = false;
    /**
     * True only between a successful login and the next logout or failure; onResume reads it to
     * decide whether to show the floating view.
     */
    private boolean isLogin = false;

    private CKAccountSDK() {
        extraData = new UserExtraData();
    }

    public static CKAccountSDK getInstance() {
        if (instance == null) {
            instance = new CKAccountSDK();
        }
        return instance;
    }

    /**
     * The values come from CKSDK, not from the params argument, and are turned into strings for
     * InitParam.
     */
    private void parseSDKParams(SDKParams params) {
        LogUtil.iT("CkAppId", CKSDK.getInstance().getCKAppID());
        LogUtil.iT("CkChannel", CKSDK.getInstance().getCurrChannel());
        CkAppId = String.valueOf(CKSDK.getInstance().getCKAppID());
        CkChannel = String.valueOf(CKSDK.getInstance().getCurrChannel());
    }

    public void initSDK(Activity context, SDKParams params) {
        this.context = context;
        // Parsing must come before initChannelSDK, which copies CkAppId and CkChannel into
        // InitParam.
        parseSDKParams(params);
        initChannelSDK(context);
        setActivityCallBack();
    }

    private void initChannelSDK(Activity context) {
        InitParam initParam = new InitParam();
        initParam.setCkAppId(CkAppId);
        initParam.setCkChannel(CkChannel);
        initParam.setCkSubAppId(CKSDK.getInstance().getSubCKAppId() + "");
        // Each flag is an int read from the SDK params by key and passed to the account center
        // unchanged.
        initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams().getInt("openWXLogin"));
        initParam.setOpenFBLogin(CKSDK.getInstance().getSDKParams().getInt("openFBLogin"));
        initParam.setArea(CKSDK.getInstance().getSDKParams().getInt("LoginArea"));
        initParam.openFloatView = CKSDK.getInstance().getSDKParams().getInt("openFloatView");
        // CKSDK is told of the init result straight after this call, without waiting on any
        // outcome from the account center.
        CKAccountCenter.getInstance().init(context, initParam);
        //初始化渠道SDK回调
        CKSDK.getInstance().onInitResult(new InitResult());
    }

    private void setActivityCallBack() {
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                super.onCreate();
            }

            @Override
            public void onResume() {
                super.onResume();
                LogUtil.iT("onResume", "onResume:" + isLogin);
                // The floating view is hidden on every pause and shown again on resume only while
                // a user is logged in.
                if (isLogin)
                    CKAccountCenter.getInstance().showFloatingView();
            }

            @Override
            public void onPause() {
                super.onPause();
                CKAccountCenter.getInstance().hideFloatingView();
                LogUtil.iT("onPause", "onPause");
            }

            @Override
            public void onStop() {
                super.onStop();
                LogUtil.iT("onStop", "onStop");
            }

            @Override
            public void onDestroy() {
                // The account center is torn down before the adapter's own onDestroy runs.
                CKAccountCenter.getInstance().onDestroy();
                super.onDestroy();
            }
        });
    }

    @Override
    public void login() {
        LogUtil.iT("CKAccountSDK", "login");
        CKAccountCenter.getInstance().login(new UserCallback() {
            @Override
            public void onFinish(UserResult userResult) {
                LogUtil.iT("userResult", userResult.code);
                LogUtil.iT("userResult", userResult.msg);
                LogUtil.iT("userResult", userResult.username);
                LogUtil.iT("userResult", userResult.token);
                // Code 0 is a successful login and code 3 is a logout started inside the account
                // center. Any other code counts as a failed or cancelled login.
                if (userResult.code == 0) {
                    isLogin = true;
                    isLogoutSucc = false;
                    CKAccountCenter.getInstance().showFloatingView();
                    // The username is saved under USER_ID before CKSDK is notified.
                    SPUtil.setString(context, "USER_ID", userResult.username);
                    LoginResult loginResult = new LoginResult(userResult.username,
                            String.valueOf(CKSDK.getInstance().getCurrChannel()),
                            userResult.token,
                            String.valueOf(CKSDK.getInstance().getCKAppID()));
                    // 加入是否实名认证的参数
                    loginResult.setUserAuthStatus(userResult.user_auth_status);
                    CKSDK.getInstance().onLoginResult(loginResult);
                } else if (userResult.code == 3) {// 内部注销
                    isLogin = false;
                    LogUtil.iT("userResult", "内部注销");
                    isLogoutSucc = true;
                    CKSDK.getInstance().onLogout();
                    CKAccountCenter.getInstance().hideFloatingView();
                } else {
                    isLogin = false;
                    CKAccountCenter.getInstance().hideFloatingView();
                    LogUtil.iT("userResult", "登陆失败");
                    onLoginFail("用户关闭对话框_登陆失败");
                }
            }
        });
    }

    private boolean isLogout() {
        return isLogoutSucc;
    }

    public void submitExtendData(UserExtraData data) {
        this.extraData = data;
        LogUtil.iT("guangdiantong", "submitExtendData called");
    }

    public void showAccountCenter() {
        CKAccountCenter.getInstance().showAccountCenter();
    }

    public void logout() {
        isLogin = false;
        UserResult userResult = new UserResult();
        // Sends a code 3 result through the account center, the same code the login callback
        // treats as an internal logout.
        userResult.code = 3;
        CKAccountCenter.getInstance().senduserCallback(userResult);
        //清除登录信息
        // ckhd
        if (CKAccountCenter.getInstance().getLoginType() == CKAccountCenter.LoginType.CKHD.index) {
            SPUtilAccount.remove(context, "ckaccount_user_token");
            SDAccountSaveUtils.remove(context, "ckaccount_user_token");
        } else if (CKAccountCenter.getInstance().getLoginType() == CKAccountCenter.LoginType.WX.index) {
            SPUtil.remove(context, "USER_ID_WX");
            SPUtil.remove(context, "WX_AUTH_TIME");
        }

    }

    public void realNameAuth() {
        LogUtil.iT(TAG, "realNameAuth");
        CKAccountCenter.getInstance().showBingIdCardTipDialog(0, null);
    }

    public void realNameAuth(Activity context) {
        LogUtil.iT(TAG, "realNameAuth");
        CKAccountCenter.getInstance().showBingIdCardTipDialog(context, 0, null);
    }
}
