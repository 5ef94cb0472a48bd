/*
 * Runs the account login flow as one shared instance that init() ties to a host Activity and an
 * InitParam. init() optionally creates the floating view and the WeChat API, then copies the saved
 * account list between shared preferences and a backup store, whichever holds it. login() shows a
 * login or register dialog depending on whether any stored account trace exists, and keeps the
 * callback that senduserCallback later fires. The third-party result methods record the login
 * type, close dialogs, may show a Facebook bind dialog, and report a LoginResult to CKSDK. init
 * must run first, because almost every method reads mActivity or initParam.
 */
package com.ck.sdk.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.activity.AccountCenterActivity;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.utils.files.SDAccountFileUtils;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.account.utils.AccountVersion;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.account.widget.BindIdCardTipDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.RegisterDialog;
import com.ck.sdk.account.widget.ShowFBBindAccountDialog;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class CKAccountCenter {

    /**
     * Wall-clock time in milliseconds of the most recent init call.
     */
    long initTime;
    protected static final String TAG = CKAccountCenter.class.getSimpleName();
    protected boolean isLogin = false;

    /**
     * Created on the first getInstance call and then shared through this static field.
     */
    private static CKAccountCenter instance;
    private UserCallback userCallback;
    private IWXAPI msgApi;
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private ArrayList<String> users;
    private ArrayList<String> passwords;
    private InitParam initParam;
    /**
     * Holds a LoginType index; the thirdLoginResult overloads overwrite it only with positive
     * values, so 0 or a negative value keeps the previous type.
     */
    private int loginType;
    FloatPresentImpl imple;
    /**
     * Set by login only when a stored account exists; senduserCallback and the two-argument
     * thirdLoginResult cancel it and set it to null, while the three-argument overload only
     * cancels it.
     */
    public LoginDialog loginDailog;
    static String token;
    static String username;

    private CKAccountCenter() {
    }

    public static CKAccountCenter getInstance() {
        if (instance == null) {
            instance = new CKAccountCenter();
        }
        return instance;
    }

    /**
     * mActivity and initParam are assigned before initFloatView and initWX because both of them
     * read these fields.
     */
    public synchronized void init(Activity activity,
                                  InitParam initParam) {
        this.mActivity = activity;
        this.initParam = initParam;
        initFloatView();
        initWX();

        GameState.sdkVersionAccount = AccountVersion.SDK_VERSION;
        initTime = System.currentTimeMillis();

        // If preferences hold a user list but the backup store does not, the preference data is
        // written out to the backup.
        if (!TextUtils.isEmpty(SPUtilAccount.getString(
                mActivity, "ckaccount_user_list",""))
                && TextUtils.isEmpty(SDAccountSaveUtils.
                getString(mActivity, "ckaccount_user_list",""))){
            //把sp里面的数据写入备份文件里面
            SDAccountFileUtils.getInstance().writeSpDataToSdCard(mActivity);
        }

        // Restores the other way, backup to preferences; the two conditions need opposite states
        // of the preference list, so at most one copy runs, and nothing is copied when both stores
        // hold a list or neither does.
        if (TextUtils.isEmpty(SPUtilAccount.getString(
                mActivity, "ckaccount_user_list",""))
                && !TextUtils.isEmpty(SDAccountSaveUtils.
                getString(mActivity, "ckaccount_user_list",""))){
            SDAccountFileUtils.getInstance().writeSDDataToSP(mActivity);
        }



    }

    private void initFloatView() {
        // The floating view is created only for the value 1; any other value leaves imple null, so
        // show, hide and destroy do nothing.
        if (initParam.openFloatView==1) {
            imple = FloatPresentImpl.getInstance();
            imple.CreateFloat(mActivity);
        }
    }

    /**
     * A non-empty value in any one of the five stored sources (user id, either saved username,
     * either saved list) opens the login dialog; a fresh install with all five empty gets the
     * register dialog. The callback is replaced on every call and is assigned after the dialog is
     * shown.
     */
    public void login(UserCallback callback) {

        if (!TextUtils.isEmpty(SPUtil.getString(mActivity, "USER_ID", null))
                || !TextUtils.isEmpty(SPUtilAccount.getUsername(mActivity))
                ||!TextUtils.isEmpty(SDAccountSaveUtils.getUsername(mActivity))
                || !TextUtils.isEmpty(SPUtilAccount.getString(
                        mActivity, "ckaccount_user_list", ""))
                || !TextUtils.isEmpty(SDAccountSaveUtils.getString(
                        mActivity, "ckaccount_user_list", ""))) {

            loginDailog = new LoginDialog(mActivity);
            loginDailog.show();

        } else {
            RegisterDialog registerDailog = new RegisterDialog(mActivity);
            registerDailog.show();
        }

        this.userCallback = callback;
    }

    public void senduserCallback(UserResult userResult) {

        // With no callback stored, the result is only logged and dropped.
        if (userCallback != null) {
            if (loginDailog != null) {
                LogUtil.iT(TAG,
						"senduserCallback loginDailog.isShowing:"
								+ loginDailog.isShowing());
                // The reference is cleared so that later thirdLoginResult calls see no login
                // dialog.
                loginDailog.cancel();
                loginDailog = null;
            }
            userCallback.onFinish(userResult);
        } else {
            LogUtil.iT(TAG, "userCallback 登陆回调为空");
        }

    }

    /**
     * The progress dialog is cancelled only while a login dialog exists, and the login dialog is
     * closed and cleared only on success.
     */
    public void thirdLoginResult(int loginType, boolean loginSuc) {
        if (loginType > 0) {
            this.loginType = loginType;
        }
        if (loginDailog != null) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            if (loginSuc) {
                loginDailog.cancel();
                loginDailog = null;
            }
        } else {
            LogUtil.iT(TAG, "登陆对话框为空");
        }

        // On success loginDailog has just been set to null, so this check lets the bind dialog
        // appear only after a failed Facebook login, and only while the still-open login dialog
        // has isShowBindFBDialog set.
        if (loginType == LoginType.FB.index) {
            LogUtil.iT(TAG, "显示绑定帐号对话框");
            ShowFBBindAccountDialog dialog = new ShowFBBindAccountDialog(mActivity);
            if (loginDailog != null && loginDailog.isShowBindFBDialog) {
                dialog.show();
            }
        }
    }

    /**
     * Unlike the two-argument form, the caller decides whether the bind dialog shows, and a
     * successful login cancels the dialog but keeps the reference.
     */
    public void thirdLoginResult(int loginType, boolean loginSuc,boolean isShowBindFBDialog) {
        if (loginType > 0) {
            this.loginType = loginType;
        }
        if (loginDailog != null) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            if (loginSuc) {
                loginDailog.cancel();
            }
        } else {
            LogUtil.iT(TAG, "登陆对话框为空");
        }

        LogUtil.iT(TAG, "loginType:" + loginType);
        LogUtil.iT(TAG, "isShowBindFBDialog:"+isShowBindFBDialog);


        // With FB index 3, a call such as (3, true, true) shows the bind dialog; (2, true, true)
        // does not.
        if (loginType == LoginType.FB.index && isShowBindFBDialog) {
            ShowFBBindAccountDialog dialog = new ShowFBBindAccountDialog(mActivity);
            dialog.show();

        }
    }

    /**
     * Reports the login event with the account id before the dialog handling runs with loginSuc
     * true.
     */
    public void thirdLoginResultSuc(String acountId,int loginType) {
        CKAppEvents.getInstance().login(acountId);

        thirdLoginResult(loginType,true);

    }
    public void thirdLoginResultSuc(String acountId,int loginType,boolean isShowBindFBDialog) {
        CKAppEvents.getInstance().login(acountId);

        thirdLoginResult(loginType,true,isShowBindFBDialog);

    }




    // 第三方登陆 start
    public void thirdLoginResultSuc(UserResult userResult) {

        // Shows the floating view, then reports to CKSDK with the channel and app id turned into
        // strings by concatenation, carrying over the user's auth status.
        showFloatingView();
        LoginResult logResult = new LoginResult(userResult.username,
                CKSDK.getInstance().getCurrChannel() + "",
                userResult.token, CKSDK.getInstance().getCKAppID() + "");
        logResult.setUserAuthStatus(userResult.user_auth_status);
        CKSDK.getInstance().onLoginResult(logResult);
    }

    // 第三方登陆end

    public enum LoginType {
        /**
         * These indexes are compared with the plain int loginType values passed to the result
         * methods.
         */
        CKHD(1), WX(2), FB(3);
        public int index;

        private LoginType(int index) {
            this.index = index;
        }
    }

    /**
     * Runs only when openWXLogin is 1; it builds the progress dialog and registers the app id read
     * from the SDK params under WX_APPID.
     */
    private void initWX() {
        LogUtil.iT(TAG, "getOpenWXLogin == " + initParam.getOpenWXLogin());
        if (initParam.getOpenWXLogin() == 1) {
            LogUtil.iT(TAG, "WXAppId="
                    + CKSDK.getInstance().getSDKParams()
                    .getString("WX_APPID"));
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage("加载中...");
            msgApi = WXAPIFactory.createWXAPI(mActivity,
                    CKSDK.getInstance().getSDKParams()
                            .getString("WX_APPID"), true);
            msgApi.registerApp(CKSDK.getInstance().getSDKParams()
                    .getString("WX_APPID"));

            LogUtil.iT(TAG, "msgApi == " + msgApi);
            LogUtil.iT(TAG, "msgApi == " + msgApi.toString());
        }

    }

    /**
     * Needs msgApi and progressDialog, which initWX creates only when WeChat login was enabled at
     * init.
     */
    public void loginWX() {

        LogUtil.iT(TAG, "WXLogin");
        // When WeChat is missing, a localized toast appears; otherwise the progress dialog stays
        // up until a thirdLoginResult call cancels it.
        if (!msgApi.isWXAppInstalled()) {
            int install = UniR.getStringId(mActivity, "ck_account_install_wx");

            Toast.makeText(mActivity, mActivity.getString(install),
                    Toast.LENGTH_SHORT).show();
        } else {

            progressDialog.show();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            msgApi.sendReq(req);
        }
    }

    public void showFloatingView() {
        LogUtil.iT(TAG, "showFloatingView,imple:"+imple);
        // Acts only when the floating view was created in init; otherwise it only logs.
        if (imple != null && imple.isCreateFloat()) {
            imple.showFloat();
        }
    }

    public void hideFloatingView() {

        LogUtil.iT(TAG, "hideFloatingView,imple:"+imple);
        if (imple != null && imple.isCreateFloat()) {
            imple.hideFloat(mActivity);
        }

    }

    public void onDestroy() {
        if (imple != null) {
            imple.destoryFloat();
        }

    }

    /**
     * When init has not supplied parameters, this builds them from CKSDK's app id, channel, sub
     * app id and SDK params, and caches them so later calls return the same object.
     */
    public InitParam getInitParam() {
        if (initParam == null) {
            initParam = new InitParam();

            initParam.setCkAppId(String.valueOf(
                    CKSDK.getInstance().getCKAppID()));
            initParam.setCkChannel(String.valueOf(
                    CKSDK.getInstance().getCurrChannel()));

            initParam.setCkSubAppId(CKSDK.getInstance().getSubCKAppId() + "");
            initParam.setOpenWXLogin(CKSDK.getInstance().
                    getSDKParams().getInt("openWXLogin"));
            initParam.setOpenFBLogin(CKSDK.getInstance().
                    getSDKParams().getInt("openFBLogin"));

            initParam.setArea(CKSDK.getInstance().getSDKParams().getInt(
                    "LoginArea"));

            initParam.setOpenWXLogin(CKSDK.getInstance().
                    getSDKParams().getInt("openWXLogin"));

            initParam.openFloatView = CKSDK.getInstance().
                    getSDKParams().getInt("openFloatView");


        }
        return initParam;
    }

    public void showAccountCenter() {
        LogUtil.iT("CKAccountCenter", "showAccountCenter called");
        Intent intent = new Intent(mActivity, AccountCenterActivity.class);
        // NEW_TASK lets the account screen start from the stored Activity reference in a separate
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setLoginDailog(LoginDialog loginDailog) {
        this.loginDailog = loginDailog;
    }

    /**
     * Shows the ID-card binding tip over the Activity stored at init.
     */
    public void showBingIdCardTipDialog(int user_auth_control, UserResult userResult) {
        BindIdCardTipDialog bindIdCardTipDialog = new BindIdCardTipDialog(mActivity, user_auth_control, userResult);
        bindIdCardTipDialog.show();
    }

    /**
     * Same as the overload above, but over the given Activity instead of the stored one.
     */
    public void showBingIdCardTipDialog(Activity context, int user_auth_control, UserResult userResult) {
        BindIdCardTipDialog bindIdCardTipDialog = new BindIdCardTipDialog(context, user_auth_control, userResult);
        bindIdCardTipDialog.show();
    }


}
