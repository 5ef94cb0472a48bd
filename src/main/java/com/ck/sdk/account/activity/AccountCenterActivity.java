/*
 * Runs the account center screen, which switches between an account panel and an embedded
 * customer-service web page. onCreate inflates the layout and calls initViewAndData, which wires
 * click handling, fills in the stored username and any FB-bound credentials, picks which panels
 * show from the login type, loads the web page and registers a receiver that refreshes the
 * real-name entry. Each onResume re-queries the bound email and phone for CKHD logins, so the
 * labels update after the bind screens return. When the web page asks for a file, the chrome
 * client installed by loadkefu stores the WebView callback and launches an image picker.
 * onActivityResult then hands the picked Uri back and clears the stored callback.
 */
package com.ck.sdk.account.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.CKAccountCenter.LoginType;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.account.widget.BindIdCardTipDialog;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.BaseWebView;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class AccountCenterActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<String> passwords;

    private ArrayList<String> users;

    /**
     * Callback from the older openFileChooser overloads. It is set before the picker opens and
     * cleared once a result is delivered.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Callback from onShowFileChooser, which expects an array of Uris. It takes priority over
     * uploadMessage in onActivityResult and is cleared after each delivery.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;


    /**
     * Request code that lets onActivityResult tell the image picker's result apart from other
     * results.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    private Button btnLeft;
    private Button btnRight;
    private View layoutCkAccount;
    private BaseWebView layoutCkKefu;

    private ImageView imageCkAccountBack;
    private TextView tvCkAccountUsername;
    private TextView tvCkAccountEmail;
    private TextView tvCkAccountPhone;
    private TextView tvCkAccountPassword;
    private Button btnCkAccountLongout;
    private String email;
    /**
     * True when the last bind-email query returned a non-empty address. onClick uses it to open
     * the unbind screen instead of the bind screen.
     */
    private boolean hasEmailFlag = false;

    private String currentUsername;
    private String currentPassword;

    private ProgressDialog progressDialog;

    /**
     * Set by logout so that onDestroy skips re-showing the floating view after the user has logged
     * out.
     */
    private boolean isLogoutSucc = false;
    private LinearLayout llDealWithUserInfo;

    /**
     * Registered in initViewAndData and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private RealNameBroadCastReceiver realNameBroadCastReceiver;
    /**
     * Re-runs initRealName whenever the registered broadcast action arrives, so the real-name
     * entry can be hidden without reopening the screen.
     */
    public class RealNameBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.iT("","RealNameBroadCastReceiver");
            initRealName();
        }

    }

    private TextView tvCkRealName;
    private LinearLayout llFbBindCKAccount;
    private TextView tvFbBindCKAccountUsername;
    private TextView tvFbBindCKAccountPassWord;

    /**
     * The progress dialog must exist before the first onResume, because the email query shows it
     * and onResume always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UniR.getLayoutId(this, "activity_ck_account_center"));
        progressDialog = new ProgressDialog(this);
        initViewAndData();
    }

    /**
     * Must run after setContentView, because each findViewById searches the inflated layout and
     * would return null before it exists.
     */
    private void initViewAndData() {

        btnLeft = (Button) findViewById(UniR.getId(this, "btn_left"));
        btnRight = (Button) findViewById(UniR.getId(this, "btn_right"));
        layoutCkAccount = findViewById(UniR.getId(this, "layoutCkAccount"));
        layoutCkKefu = (BaseWebView) findViewById(UniR.getId(this, "layoutCkKefu"));
        imageCkAccountBack = (ImageView) findViewById(UniR.getId(this, "imageCkAccountBack"));

        llDealWithUserInfo = (LinearLayout) findViewById(UniR.getId(this, "llDealWithUserInfo"));

        tvCkAccountUsername = (TextView) findViewById(UniR.getId(this, "tvCkAccountUsername"));
        tvCkAccountEmail = (TextView) findViewById(UniR.getId(this, "tvCkAccountEmail"));
        tvCkAccountPhone = (TextView) findViewById(UniR.getId(this, "tvCkAccountPhone"));
        tvCkAccountPassword = (TextView) findViewById(UniR.getId(this, "tvCkAccountPassword"));
        btnCkAccountLongout = (Button) findViewById(UniR.getId(this, "btnCkAccountLongout"));
        String currentUser = SPUtilAccount.getUsername(this);
        tvCkAccountUsername.setText(currentUser);
        /**
         * fb绑定账号展示
         */
        llFbBindCKAccount = (LinearLayout) findViewById(UniR.getId(this, "fbBindCKAccount"));
        tvFbBindCKAccountUsername = (TextView) findViewById(UniR.getId(this, "fbBindCKAccountUsername"));
        tvFbBindCKAccountPassWord = (TextView) findViewById(UniR.getId(this, "fbBindCKAccountPassWord"));
        // Fills the FB-bound labels for every login type; whether their container is shown is
        // decided further down from the login type.
        showFbBindCKAccount();
        tvCkAccountEmail.setOnClickListener(this);
        tvCkAccountPhone.setOnClickListener(this);
        tvCkAccountPassword.setOnClickListener(this);
        btnCkAccountLongout.setOnClickListener(this);
        imageCkAccountBack.setOnClickListener(this);
        btnLeft.setSelected(true);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        /**
         * 在线客服
         */
        String endStr = CKAccountCenter.getInstance().getInitParam().getCkAppId() + "_" + CKAccountCenter.getInstance().getInitParam().getCkSubAppId();
        String olHost = CKSDK.getInstance().getOLHost();
        // Keeps everything from the first dot onward, so a host of x.y.z becomes .y.z and the URL
        // host starts with dl.y.z. A host with no dot makes indexOf return -1, and substring then
        // throws.
        String host = olHost.substring(olHost.indexOf("."));
        String customerServiceUrl = String.format("https://dl%1$s/kefu/index_%2$s.html",host,endStr);


        // Only CKHD logins get the email, phone and password rows. FB logins instead show the
        // bound-account block, and any other type shows neither.
        if(CKAccountCenter.getInstance().getLoginType() != LoginType.CKHD.index){
            llDealWithUserInfo.setVisibility(View.GONE);
            if(CKAccountCenter.getInstance().getLoginType() == LoginType.FB.index){
                llFbBindCKAccount.setVisibility(View.VISIBLE);
            }else{
                llFbBindCKAccount.setVisibility(View.GONE);
            }
        }else{
            llDealWithUserInfo.setVisibility(View.VISIBLE);
            llFbBindCKAccount.setVisibility(View.GONE);
        }

        LogUtil.iT("kefu url=", customerServiceUrl);

        LogUtil.iT("kefu url=", customerServiceUrl);
        layoutCkKefu.loadUrl(customerServiceUrl);

        // Exposes this activity to page scripts under the name kefu, so the page can call
        // callAppMethod.
        layoutCkKefu.addJavascriptInterface(this, "kefu");

        tvCkRealName = (TextView) findViewById(UniR.getId(this, "tvCkRealName"));
        tvCkRealName.setOnClickListener(this);
        initRealName();

        realNameBroadCastReceiver = new RealNameBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ckhd.action.realname");
        // Only broadcasts carrying exactly this action reach the receiver; the registration is
        // released in onDestroy.
        registerReceiver(realNameBroadCastReceiver, intentFilter);

    }
    /**
     * Builds a customer-service URL whose parameters sit after #/? inside the fragment, taken from
     * the app ids, channel, user id and the current role and server. Without extra data, role and
     * server are empty strings, so the query still carries both keys with empty values.
     */
    private String getKefuUrl(){
        UserExtraData userExtraData = CKUser.getInstance().getExtraData();
        String serverId = "",roleId = "";
        if(userExtraData != null){
            serverId = userExtraData.getServerID();
            roleId = userExtraData.getRoleID();
        }

        //语言代码中的“_”替换为“-”
        String country = DeviceUtil.getlanCountry(this);
        LogUtil.iT("","country:"+country);
        // Only the separator changes, so for example zh_CN becomes zh-CN, while a code without an
        // underscore is kept as it is.
        if(country.contains("_")){
            country = country.replace("_","-");
        }
        StringBuilder sb = new StringBuilder(CKSDK.getInstance().getOLHost());
        sb.append("/kf/index.html#/?")
                .append("ckAppId").append("=").append(CKAccountCenter.getInstance().getInitParam().getCkAppId())
                .append("&").append("ckAppChildId").append("=").append(CKSDK.getInstance().getSubCKAppId())
                .append("&").append("channelId").append("=").append(CKAccountCenter.getInstance().getInitParam().getCkChannel())
                .append("&").append("userId").append("=").append(CKUser.getUserId())
                .append("&").append("roleId").append("=").append(roleId)
                .append("&").append("serverId").append("=").append(serverId)
                .append("&").append("language").append("=").append(country);
        return sb.toString();
    }


    /**
     * Configures the WebView before loading it. It turns on JavaScript, uses a wide viewport with
     * overview mode so pages fit the screen width, installs a chrome client that routes file
     * requests to the image picker, and sets a client that keeps link navigation inside the view.
     */
    private void loadkefu(String customerServiceUrl) {
        assert (layoutCkKefu != null);
        WebSettings settings = layoutCkKefu.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        layoutCkKefu.setWebChromeClient(new WebChromeClient() {
            //扩展浏览器上传文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // These openFileChooser overloads carry no @Override, because older WebView builds
                // find them by signature. Each of the three stores the single-Uri callback and
                // then opens the picker.
                uploadMessage = uploadMsg;
                Log.i("test", "openFileChooser,valueCallback:" + uploadMsg);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                uploadMessage = uploadMsg;
                Log.i("test", "openFileChooser,valueCallback:" + uploadMsg + ",acceptType:" + acceptType);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Log.i("test", "openFileChooser,valueCallback:" + uploadMsg + ",acceptType:" + acceptType + ",capture:" + capture);
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells WebView the request is handled, so the stored callback must
                // later receive a value, even null, which onActivityResultAboveL supplies.
                uploadMessageAboveL = filePathCallback;
                Log.i("test", "onShowFileChooser,fileChooserParams:" + fileChooserParams + ",filePathCallback:" + filePathCallback);
                openImageChooserActivity();
                return true;
            }
        });

        layoutCkKefu.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing the
                // link to another app.
                return false;
            }
        });
        // Passing true also drops disk-cached files, so the page is fetched fresh each time
        // loadkefu runs.
        layoutCkKefu.clearCache(true);
        layoutCkKefu.loadUrl(customerServiceUrl);
        layoutCkKefu.addJavascriptInterface(this, "kefu");
    }

    // 选择本地图片
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Routes the picker result to whichever WebView callback is waiting. A cancel or missing data
     * still answers the callback with null, so the page is not left waiting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("test", "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is waiting when neither callback is set, so the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Only the single-Uri path uses this value: it is null on cancel or when no data came
            // back, and otherwise the picked Uri.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                // Cleared after use so that a later result cannot answer a callback that was
                // already answered.
                uploadMessage = null;
            }
        }
    }

    /**
     * Builds the Uri array for the newer callback. Multiple picks arrive through ClipData, one Uri
     * per item, but a non-null data string replaces that array with a single Uri. For example, two
     * clip items plus a data string yield a one-element array.
     */
    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        Log.i("test", "requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Called even when results is null, so a cancelled pick still completes the page's
        // request.
        uploadMessageAboveL.onReceiveValue(results);
        // Dropped afterwards so the same callback is never answered twice.
        uploadMessageAboveL = null;
    }

    /**
     * 展示fb绑定的账号及密码
     */
    private void showFbBindCKAccount() {
        // The username is read from SPUtilAccount first and from SDAccountSaveUtils when empty.
        // The password is stored under the username itself as the key, with the fixed
        // fbBindckAccountPassword key in SPUtilAccount as the last fallback.
        String userName = SPUtilAccount.getString(this, "fbBindckAccountUserName","");
        if(TextUtils.isEmpty(userName)){
            userName = SDAccountSaveUtils.getString(this, "fbBindckAccountUserName", "");
        }
        String passWord = SPUtilAccount.getString(this, userName,"");
        if(TextUtils.isEmpty(passWord)){
            passWord = SDAccountSaveUtils.getString(this, userName, "");
        }

        if(TextUtils.isEmpty(passWord)){
            passWord = SPUtilAccount.getString(this, "fbBindckAccountPassword","");
        }
        String account = getResources().getString(UniR.getStringId(this,"ck_account_fb_bind_account"));

        // The string resource acts as a format pattern, with the username filled into its first
        // argument.
        String showAccount = String.format(account, userName);
        LogUtil.iT("account",account);
        LogUtil.iT("showAccount",showAccount);
        tvFbBindCKAccountUsername.setText(showAccount);

        String pass = getResources().getString(UniR.getStringId(this,"ck_account_fb_bind_password"));
        String showPassword = String.format(pass, passWord);
        LogUtil.iT("password",pass);
        // Each label is hidden when its own value is empty, so a missing password hides only the
        // password line.
        tvFbBindCKAccountUsername.setVisibility(TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
        tvFbBindCKAccountPassWord.setVisibility(TextUtils.isEmpty(passWord) ? View.GONE : View.VISIBLE);
        tvFbBindCKAccountPassWord.setText(showPassword);
    }

    /**
     * Called from page scripts through the kefu interface. WebView runs such calls on its own
     * thread rather than the UI thread, and this method only starts a view intent for the given
     * url.
     */
    @JavascriptInterface
    public void callAppMethod(final String url) {
        Log.i("test", "callAppMethod");
        Log.i("test", "url=" + url);
        startActivity(newFacebookIntent(url));
    }

    public Intent newFacebookIntent(final String url) {
        Uri uri = null;
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Runs after onCreate and again whenever the user returns from the bind screens, so the email
     * and phone labels pick up changes. It skips the query for non-CKHD logins and when no network
     * is available.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(CKAccountCenter.getInstance().getLoginType() == LoginType.CKHD.index){
            if(DeviceUtil.isNetWorkAvailable(this)){
                getBindEmail();
            }

        }

    }

    /**
     * After a logout the floating view stays hidden; any other exit, including the back image,
     * shows it again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //如果没有登出则显示悬浮按钮
        if(!isLogoutSucc){
            CKAccountCenter.getInstance().showFloatingView();
        }

        unregisterReceiver(realNameBroadCastReceiver);
    }

    /**
     * 获取绑定的邮箱地址
     */
    private void getBindEmail() {
        // The username and the token each fall back to SDAccountSaveUtils on their own when the
        // SPUtilAccount value is empty.
        String username = SPUtilAccount.getUsername(this);
        String token = SPUtilAccount.getToken(this);
        if(TextUtils.isEmpty(username)){
            username = SDAccountSaveUtils.getUsername(this);
        }
        if(TextUtils.isEmpty(token)){
            token = SDAccountSaveUtils.getToken(this);
        }
        ApiClient.getBindEmail(username,token,new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                // Field a of the result holds the status code that is compared with
                // ApiClient.SUCCUSS_CODE. On success, user.d is taken as the email, and user.e,
                // when non-empty, is taken as the bound phone number.
                int code = response.result.a;
                if (code == ApiClient.SUCCUSS_CODE) {
                    email = response.user.d;
                    LogUtil.iT("email",email);
                    // Writes the email to both stores, which keeps them in step for readers that
                    // fall back from one store to the other.
                    SPUtilAccount.setEmail(AccountCenterActivity.this,email);
                    SDAccountSaveUtils.setEmail(AccountCenterActivity.this,email);
                    switchBindEmailOrUnbindEmail();
                    if(!TextUtils.isEmpty(response.user.e)){
                        // 已绑定手机: 显示号码, 不再可绑定
                        tvCkAccountPhone.setText(getString(UniR.getStringId(AccountCenterActivity.this, "ck_account_center_phone_bind")) + "：" + response.user.e);
                        // Disabling the row stops its clicks, so a bound number can no longer open
                        // the bind-phone screen.
                        tvCkAccountPhone.setEnabled(false);
                    }
                } else {
                    // Non-success codes are mapped to a message through ApiClient.getErrorMsg, and
                    // that message is shown as a toast.
                    String errorMsg = ApiClient.getErrorMsg(AccountCenterActivity.this, code);

                    Toast.makeText(AccountCenterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT("onError()",e.toString());
                showNetWrokErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog shown here is the one created in onCreate and is dismissed again in
                // onAfter.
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
     * 切换绑定按钮为绑定或解绑
     */
    private void switchBindEmailOrUnbindEmail() {
        // Recomputes hasEmailFlag from the latest email, so the next click on the email row opens
        // the matching screen. A bound address is shown after the unbind label in full-width
        // parentheses.
        hasEmailFlag = !TextUtils.isEmpty(email);
        LogUtil.iT("hasEmailFlag", hasEmailFlag);

        if (hasEmailFlag) {
            tvCkAccountEmail.setText(getString(UniR.getStringId(this,"ck_account_center_unbind_emial")) + "（" + email + "）");
        } else {
            // This branch passes a resource id, so the bind label comes straight from resources.
            tvCkAccountEmail.setText(UniR.getStringId(this,"ck_account_center_bind_emial"));
        }
    }

    /**
     * 登出
     */
    private void logout() {
        // Notifies the account center with a UserResult whose code is 3, then closes the screen.
        final UserResult ur = new UserResult();
        ur.code = 3;
        CKAccountCenter.getInstance().senduserCallback(ur);
        finish();
        // finish only schedules destruction, so setting the flag right after it still happens
        // before onDestroy reads it.
        isLogoutSucc = true;
        //logout user
        if(CKAccountCenter.getInstance().getLoginType() != LoginType.CKHD.index){
            // WX logins clear the stored WX user id and auth time; other non-CKHD types remove
            // nothing here.
            if(CKAccountCenter.getInstance().getLoginType() == LoginType.WX.index){
                SPUtil.remove(this, "USER_ID_WX");
                SPUtil.remove(this, "WX_AUTH_TIME");
            }
        }else{
            // Username and token are read before the token key is removed from both stores, so the
            // server logout still sends the old token.
            String username = SPUtilAccount.getUsername(this);
            String token = SPUtilAccount.getToken(this);
            SPUtilAccount.remove(this, "ckaccount_user_token");
            SDAccountSaveUtils.remove(this, "ckaccount_user_token");
            ApiClient.logout(username, token,new GsonCallback() {

                @Override
                public void onResponse(ResponseResult response, int id) {

                    int code = response.result.a;

                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtil.iT("onError()",e.toString());
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

            });
        }
    }

    /**
     * Ids come from UniR lookups at runtime, and these are not compile-time constants, so the
     * views are matched with a chain of comparisons rather than a switch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == UniR.getId(this, "tvCkAccountEmail")) {
            /**
             * 绑定邮箱
             */
            if (hasEmailFlag) {//做解绑邮箱逻辑
                Intent intent = new Intent(this,UnBindEmailOneActivity.class);
                startActivity(intent);
            } else {//做绑定邮箱逻辑
                Intent intent = new Intent(this,BindEmailActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == UniR.getId(this, "tvCkAccountPhone")) {
            /**
             * 绑定手机
             */
            Intent intent = new Intent(this,BindPhoneActivity.class);
            startActivity(intent);
        } else if (v.getId() == UniR.getId(this, "tvCkAccountPassword")) {
            /**
             * 修改密码
             */
            Intent intent = new Intent(this,ModifyPasswordActivity.class);
            startActivity(intent);
        } else if (v.getId() == UniR.getId(this, "btnCkAccountLongout")) {
            /**
             * 退出
             */
            logout();
        } else if (v.getId() == UniR.getId(this, "imageCkAccountBack")) {
            finish();
        }else if (v.getId() == UniR.getId(this, "btn_left")) {
            // The two tab buttons work as a pair: exactly one is selected, and its panel is the
            // only one visible.
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            layoutCkAccount.setVisibility(View.VISIBLE);
            layoutCkKefu.setVisibility(View.GONE);
        }else if (v.getId() == UniR.getId(this, "btn_right")) {
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            layoutCkAccount.setVisibility(View.GONE);
            layoutCkKefu.setVisibility(View.VISIBLE);
        }else if(v.getId() == UniR.getId(this,"tvCkRealName")){
            // Integer.valueOf throws NumberFormatException if the stored control value is empty or
            // not numeric. The parsed value is passed to the dialog with a null third argument.
            int user_auth_control = Integer.valueOf(SPUtilAccount.getUserAuthControl(this));
            BindIdCardTipDialog bindIdCardTipDialog = new BindIdCardTipDialog(this, user_auth_control, null);
            bindIdCardTipDialog.show();
        }
    }

    /**
     * Only hides the real-name row and never makes it visible again. A control value of 0 hides it
     * outright. Otherwise the row is hidden when the status is present and not 0, so control 1
     * with status 1 hides it, while status 0 or an empty status leaves it as it is.
     */
    private void initRealName(){
        String userAuthStatus = SPUtilAccount.getUserAuthStatus(this);
        String userAuthControl = SPUtilAccount.getUserAuthControl(this);
        if("0".equals(userAuthControl)){
            tvCkRealName.setVisibility(View.GONE);
        }else{
            LogUtil.iT("userAuthStatus",userAuthStatus);
            if(!TextUtils.isEmpty(userAuthStatus)){
                int user_auth_status = Integer.valueOf(userAuthStatus);
                if(user_auth_status != 0){
                    tvCkRealName.setVisibility(View.GONE);
                }
            }

        }
    }

    private void ShowFBBindAccountDialog() {
    }

    private void getFbBindCKAccountPassWord() {
    }



}
