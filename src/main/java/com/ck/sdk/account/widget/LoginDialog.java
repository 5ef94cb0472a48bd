/*
 * Shows a modal login form for the SDK's own accounts and keeps a device-local list of saved
 * accounts in sync with it. show() fills the fields from the last login, which is kept in
 * preference storage and SD-card storage. It also parses the saved-account string into the
 * parallel lists users and passwords. The account picker edits those lists, and saveUsers writes
 * them back. login() validates the input and sends the MD5 of the password; gsonCallback then
 * persists the account, closes the dialog and hands a UserResult to CKAccountCenter. The lists are
 * filled by show() through getUserList, and acountSelect and saveUser read them, so show() has to
 * run first.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.utils.files.SDAccountSaveUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.account.utils.WXLoginHttpAsyncTask;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面(对话框形式)
 *
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = LoginDialog.class.getSimpleName();
    /**
     * Set in the constructor and cleared in dismiss(), so it is non-null only while a dialog built
     * here has not been dismissed; hide() leaves it set.
     */
    public static LoginDialog INSTANCE;

    /**
     * login() sets both fields from the trimmed input before the request, and gsonCallback reads
     * them; the password is kept as typed, not hashed, and that is the form saved locally.
     */
    public static String currentUsername;
    public static String currentPassword;
    private EditText etUsrname;
    private EditText etPassword;
    private TextView btnRegister;
    private Button btnPlayGame;
    private TextView tvForgetPassword;
    private ImageView ivCkAccountSelect;
    private ImageView ivCkAccountClose;
    private LinearLayout layoutFBLogin;
    private TextView tvFBLoginTitle;
    private ImageButton btnCkAccountWXLogin;
    private ImageButton btnCkAccountFBLogin;
    public boolean isShowBindFBDialog = false;
    private Activity mActivity;
    private TextView ckAccountKefuQQ;
    private TextView ckAccountKefuEmail;
    private String KeFuQQ;
    private String KeFuEmail;
    private boolean isFirstShow;
    private List<String> users;
    private List<String> passwords;
    private AlertDialog dialog;
    private View bottomLine;
    private IWXAPI msgApi;
    //帐号列表中是否删除过帐号，删除过才需要重新存入本地
    boolean isRemove = false;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here; the
     * customer-service texts are read once from the SDK params and applied later in initView.
     */
    public LoginDialog(Context context) {
        super(context);
        INSTANCE = this;
        mActivity = (Activity) context;
        KeFuQQ = CKSDK.getInstance().getSDKParams().getString("KeFuQQ");
        KeFuEmail = CKSDK.getInstance().getSDKParams().getString("KeFuEmail");
        CKAccountCenter.getInstance().setLoginDailog(this);
    }


    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_ck_account_login");
    }

    /**
     * Views are found by resource name through UniR. The customer-service texts replace the
     * layout's text only when the SDK param is non-empty. initThirdLogin runs before the listeners
     * are attached.
     */
    @Override
    protected void initView() {
        LogUtil.iT("users---------", users);
        isFirstShow = true;
        LogUtil.iT("users---------", isFirstShow);
        etUsrname = (EditText) rootView.findViewById(UniR.getId(mContext, "etCkAccountLoginUsername"));
        etPassword = (EditText) rootView.findViewById(UniR.getId(mContext, "etCkAccountLoginPassword"));
        btnRegister = (TextView) rootView.findViewById(UniR.getId(mContext, "btnCkAccountRegister"));
        btnPlayGame = (Button) rootView.findViewById(UniR.getId(mContext, "btnCkAccountPlayGame"));
        tvForgetPassword = (TextView) rootView.findViewById(UniR.getId(mContext, "tvCkAccountForgetPassword"));
        ivCkAccountSelect = (ImageView) rootView.findViewById(UniR.getId(mContext, "ivCkAccountSelect"));
        ivCkAccountClose = (ImageView) rootView.findViewById(UniR.getId(mContext, "ivCkAccountClose"));
        tvForgetPassword = (TextView) rootView.findViewById(UniR.getId(mContext, "tvCkAccountForgetPassword"));
        ivCkAccountSelect = (ImageView) rootView.findViewById(UniR.getId(mContext, "ivCkAccountSelect"));

        ckAccountKefuQQ = (TextView) rootView.findViewById(UniR.getId(mContext, "ckAccountKefuQQ"));
        if (!TextUtils.isEmpty(KeFuQQ)) {
            ckAccountKefuQQ.setText(KeFuQQ);
        }
        ckAccountKefuEmail = (TextView) rootView.findViewById(UniR.getId(mContext, "ckAccountKefuEmail"));
        if (!TextUtils.isEmpty(KeFuEmail)) {
            ckAccountKefuEmail.setText(KeFuEmail);
        }
        bottomLine = rootView.findViewById(UniR.getId(mContext, "bottomLine"));
        btnCkAccountWXLogin = (ImageButton) rootView.findViewById(UniR.getId(mContext, "btnCkAccountWXLogin"));
        btnCkAccountFBLogin = (ImageButton) rootView.findViewById(UniR.getId(mContext, "btnCkAccountFBLogin"));
        tvFBLoginTitle = (TextView) rootView.findViewById(UniR.getId(mContext, "tvFBLoginTitle"));
        layoutFBLogin = (LinearLayout) rootView.findViewById(UniR.getId(mContext, "layoutFBLogin"));
        initThirdLogin();
        btnRegister.setOnClickListener(this);
        btnPlayGame.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        ivCkAccountSelect.setOnClickListener(this);
        ivCkAccountClose.setOnClickListener(this);
        btnCkAccountWXLogin.setOnClickListener(this);
        btnCkAccountFBLogin.setOnClickListener(this);
        layoutFBLogin.setOnClickListener(this);
    }


    /**
     * The WX button is made visible only when openWXLogin is 1, and the FB button's visibility is
     * never changed. The FB flag only keeps the bottom line: with FB=1 and WX=0, the line stays
     * and the WX button keeps its layout visibility. With neither flag at 1, the line is hidden.
     */
    private void initThirdLogin() {
        InitParam initParam = CKAccountCenter.getInstance().getInitParam();
        LogUtil.iT(TAG,"getOpenFBLogin == " + initParam.getOpenFBLogin() );
        if (initParam.getOpenFBLogin() == 1 || initParam.getOpenWXLogin() == 1) {
            if (initParam.getOpenWXLogin() == 1) {
                btnCkAccountWXLogin.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }


    /**
     * 获取本地保存的密码
     *
     * @param userName
     * @return
     */
    public String getPassWord(String userName) {
        // Side effect: both field lists are replaced with empty lists, so callers that need them
        // filled must run getUserList afterwards.
        users = new ArrayList<String>();
        passwords = new ArrayList<String>();

        String spTmp = SPUtilAccount.getString(mContext, "ckaccount_user_list", "");

        /** sp中没有该帐号则去读sd卡保存用户数据*/
        if (!spTmp.contains(userName)) {

            spTmp = SDAccountSaveUtils.getString(mContext, "ckaccount_user_list", "");
        }

        // Entries are separated by ';'. Pieces without ':' (including the empty tail after a final
        // ';') are skipped.
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT("length", length);
        String uName, pWord;
        String passWord = "";
        for (int i = 0; i < length; i++) {

            if (usernameAndPasswords[i].contains(":")) {

                // lastIndexOf lets a username contain ':' while the password cannot: "a:b:pw"
                // gives user "a:b" and password "pw".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");

                uName = usernameAndPasswords[i].substring(0, lastIndex);
                pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                LogUtil.iT(TAG, "uName:" + uName);

                if (userName.equals(uName)) {

                    passWord = pWord;
                    break;
                }
            }

        }

        // Returns "" when no entry's name equals userName exactly.
        return passWord;
    }

    /**
     * 登陆
     */
    private void login() {
        // Both values are trimmed. checkUserNameOrToast shows its own toast on failure, so only
        // the password failure needs a toast in this method.
        String usernameTmp = etUsrname.getText().toString().trim();
        String passwordTmp = etPassword.getText().toString().trim();
        if (checkUserNameOrToast(usernameTmp)) {
            if (AppUtil.checkPassword(passwordTmp)) {

                currentUsername = usernameTmp;
                currentPassword = passwordTmp;

                // Only the hash is sent; currentPassword keeps the plain value for local saving.
                passwordTmp = MD5.md5(passwordTmp);

                //上报点击登陆
                SubmitExtraDataUtil.submitOrSaveData(210);
                LogUtil.iT(TAG, "登陆");
                ApiClient.login(currentUsername, passwordTmp, gsonCallback);

            } else {
                int incorrect = UniR.getStringId(mContext, "ck_account_modify_password_format_incorrect");
                Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 登录回调
     */
    GsonCallback gsonCallback = new GsonCallback() {
        // A code equal to ApiClient.SUCCUSS_CODE counts as success; any other code becomes a toast
        // with the text from ApiClient.getErrorMsg and a 214 report carrying that code.
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.code;
            if (code == ApiClient.SUCCUSS_CODE) {
                //上报登陆成功
                SubmitExtraDataUtil.submitOrSaveData(212);
                LogUtil.iT("onResponse()", response.user.username);
                LogUtil.iT("onResponse()", response.user.id);
                LogUtil.iT("onResponse()", response.user.realnameControl);
                final long startTime = System.currentTimeMillis();

                // Rewrites the whole saved-account string from the in-memory lists, so those lists
                // must have been loaded by show() first, or older entries are dropped.
                saveUser(currentPassword);

                /** SharedPreference只需要保存最后一次登陆的帐号密码即可*/
                SPUtilAccount.setUsername(mContext, currentUsername);
                SPUtilAccount.setEmail(mContext, response.user.email);
                SPUtilAccount.setToken(mContext, response.session.token);
                try {
                    // A JSONException here is only printed, and the remaining fields are still
                    // saved.
                    SPUtilAccount.setUidAndToken(mContext, response.user.username, response.session.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SPUtilAccount.setPassword(mContext, currentPassword);
                SPUtilAccount.setUserAuthStatus(mContext, String.valueOf(response.user.authStatus));
                SPUtilAccount.setUserAuthControl(mContext, String.valueOf(response.user.authControl));


                LogUtil.iT("email", "currentUsername:" + currentUsername);
                SPUtil.setInt(mContext, "pay_user_realname_control", response.user.realnameControl);
                // Mirrors the last-login fields to SD-card storage; show() reads this copy when
                // preference storage has no username.
                SDAccountSaveUtils.setUsername(mContext, currentUsername);
                SDAccountSaveUtils.setPassword(mContext, currentPassword);
                SDAccountSaveUtils.setEmail(mContext, response.user.email);
                SDAccountSaveUtils.setToken(mContext, response.session.token);
                SDAccountSaveUtils.setUserAuthStatus(mContext, String.valueOf(response.user.authStatus));
                SDAccountSaveUtils.setUserAuthControl(mContext, String.valueOf(response.user.authControl));

                LogUtil.iT("email", (System.currentTimeMillis() - startTime) + "mm");
                LogUtil.iT("email", response.user.email);
                UserResult userResult = new UserResult();
                // Code 0 marks success; the close button sends code 2.
                userResult.code = 0;
                userResult.username = response.user.username;
                userResult.token = response.session.token;
                LogUtil.iT("userResult.username", userResult.username);

                CKAccountCenter.getInstance().setLoginType(CKAccountCenter.LoginType.CKHD.index);
                CKAppEvents.getInstance().login(userResult.username);

                userResult.user_auth_status = response.user.authStatus;
                int user_auth_control = response.user.authControl;
                // Dismissing here also clears INSTANCE before any follow-up dialog or callback
                // runs.
                dismiss();
                SPUtilAccount.setUserAuthStatus(mContext, String.valueOf(userResult.user_auth_status));
                // Only authStatus 0 with a nonzero authControl is routed to the ID-card tip
                // dialog. For example, status 0 with control 1 goes to showBingIdCardTipDialog,
                // while status 0 with control 0, or any nonzero status, sends the result straight
                // back.
                if (userResult.user_auth_status == 0) {
                    if (user_auth_control == 0) {
                        CKAccountCenter.getInstance().senduserCallback(userResult);
                    } else {
                        CKAccountCenter.getInstance().showBingIdCardTipDialog(user_auth_control, userResult);
                    }
                } else {
                    CKAccountCenter.getInstance().senduserCallback(userResult);
                }
            } else {
                String errorMsg = ApiClient.getErrorMsg(mContext, code);
                LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                //上报登陆失败原因
                SubmitExtraDataUtil.submitOrSaveData(null, 214, null, code + "", errorMsg, null);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitExtraDataUtil.submitOrSaveData(null, 214, null,null,"网络异常",null);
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
    };

    /**
     * 验证用户名格式
     *
     * @param userName
     * @return
     */
    private boolean checkUserNameOrToast(String userName) {
        boolean isSuccess = false;
        if (!AppUtil.checkUserName(userName)) {
            int account = UniR.getStringId(mContext, "ck_account_register_username_hint1");
            Toast.makeText(mContext, mContext.getString(account), Toast.LENGTH_SHORT).show();
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 点击帐号选择
     */
    private void acountSelect() {
        LogUtil.iT("users", users);
        if (!users.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            int select = UniR.getStringId(mContext, "ck_account_select_user");
            int cancel = UniR.getStringId(mContext, "ck_account_cancel");


            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            View view = View.inflate(mActivity, UniR.getLayoutId(mActivity, "dialog_ck_account_list"), null);
            TextView tvTitle = (TextView) view.findViewById(UniR.getId(mActivity, "tv_account_list_title"));
            tvTitle.setText(mContext.getString(select));
            TextView tvCancel = (TextView) view.findViewById(UniR.getId(mActivity, "tv_account_list_cancel"));
            tvCancel.setText(mContext.getString(cancel));
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    saveUsers(users,passwords);
                }
            });

            ListView listView = (ListView) view.findViewById(UniR.getId(mActivity, "lv_account_list"));
            listView.setAdapter(new AccountListAdapter());
            // Reset before showing so this picker session persists the lists only if a row is
            // deleted in it.
            isRemove = false;
            dialog.show();
            dialog.setContentView(view);
        }
    }

    @Override
    public void show() {
        super.show();
        LogUtil.iT("LoginDialog", "show");

        String username = SPUtilAccount.getUsername(mContext);
        String password = SPUtilAccount.getPassword(mActivity);

        Log.i("test","username:"+username);
        if(TextUtils.isEmpty(username)){
            username = SDAccountSaveUtils.getUsername(mActivity);
            Log.i("test","username:"+username);
        }

        if(TextUtils.isEmpty(password)){
            // This preference entry is keyed by the username itself, not by a fixed name.
            password = SPUtilAccount.getString(mActivity, username, "");
            if (TextUtils.isEmpty(password)) {
                String sdPassword = SDAccountSaveUtils.getPassword(mActivity);
                if(TextUtils.isEmpty(sdPassword)){
                    // getPassWord empties the lists as a side effect, but getUserList below
                    // rebuilds them before they are read.
                    password = getPassWord(username);
                }else{
                    password = SDAccountSaveUtils.getPassword(mActivity);
                }
            }
        }

        Log.i("test","username:"+username);

        // Must run before the fallback below and before the picker or saveUser can be used,
        // because all of them read users and passwords.
        getUserList();

        if(TextUtils.isEmpty(username)){
            int size = users.size();
            LogUtil.iT("size", size);
            if (size > 0) {
                // Index 0 is the first entry in the saved string. saveUser puts each newly added
                // account at the front, so this is the most recently added account.
                username = users.get(0);
                password = passwords.get(0);
            }
        }

        etUsrname.setText(username);
        etPassword.setText(password);

        if (GameState.gameLastState != "enroll") {
            SubmitExtraDataUtil.submitOrSaveData(206);
        }
        // The state is recorded after the check above, so the next show() compares against
        // "login".
        GameState.gameLastState = "login";
    }

    /**
     * 取出同一设备所有之前注册过的帐号和密码
     */
    private void getUserList() {
        users = new ArrayList<String>();
        passwords = new ArrayList<String>();
        String spTmp = SPUtilAccount.getString(mContext,
                "ckaccount_user_list", "");
        if (TextUtils.isEmpty(spTmp)) {
            LogUtil.iT("test","spTmp:"+spTmp);
            spTmp = SDAccountSaveUtils.getString(mContext, "ckaccount_user_list", "");
        }
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT("length", length);

        String uName, pWord;
        for (int i = 0; i < length; i++) {

            if (usernameAndPasswords[i].contains(":")) {

                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");

                uName = usernameAndPasswords[i].substring(0, lastIndex);
                pWord = usernameAndPasswords[i].substring(lastIndex + 1,
                        usernameAndPasswords[i].length());

                boolean isSome = false;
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
     * 帐号列表adapter
     *
     */
    class AccountListAdapter extends BaseAdapter {

        /**
         * One holder field is shared by all getView calls and is reassigned on each call, which is
         * why each row's listeners capture rowHolder instead.
         */
        viewHolder viewHolder = null;

        @Override
        public int getCount() {
            // Reads the live list, so a removal shows once notifyDataSetChanged runs.
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated once and then reused through the view tag.
            if (convertView == null) {

                viewHolder = new viewHolder();
                convertView = View.inflate(mActivity, UniR.getLayoutId(mActivity, "adapter_ck_account_list"), null);
                viewHolder.textView = (TextView) convertView.findViewById(UniR.getId(mActivity, "tv_account_list_username"));
                viewHolder.imageView = (ImageView) convertView.findViewById(UniR.getId(mActivity, "iv_account_list_delete"));

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (viewHolder) convertView.getTag();
            }

            final viewHolder rowHolder = viewHolder;
            // A recycled row may have been disabled by an earlier click, so both views are
            // re-enabled each time a row is bound.
            viewHolder.textView.setEnabled(true);
            viewHolder.textView.setClickable(true);
            viewHolder.imageView.setEnabled(true);
            viewHolder.imageView.setClickable(true);
            viewHolder.textView.setText(users.get(position));

            // Removes the same index from both lists to keep them aligned and marks isRemove so
            // saveUsers will write. Deleting the name currently in the field also clears the
            // fields and the stored last login. Deleting the last entry persists the empty list
            // and closes the picker.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rowHolder.textView.setEnabled(false);
                    rowHolder.textView.setClickable(false);
                    Log.i("test", "position:" + position);
                    Log.i("test", "username:" + users.get(position));
                    Log.i("test", "etUsrname.getText().toString().trim():" + etUsrname.getText().toString().trim() );
                    String username = users.get(position);
                    isRemove = true;
                    users.remove(position);
                    passwords.remove(position);

                    // The rows are rebound, so the positions captured by the remaining rows'
                    // listeners match the shortened lists again.
                    notifyDataSetChanged();


                    if (username.equals(etUsrname.getText().toString().trim())) {
                        Log.i("test", "删除当前帐号:" +username);
                        etUsrname.setText("");
                        etPassword.setText("");
                        cleanAccount();
                    }

                    if (users.size() == 0) {
                        etUsrname.setText("");
                        etPassword.setText("");
                       saveUsers(users,passwords);
                        dialog.cancel();
                    }
                }
            });

            // Fills the form from the same index in both lists, disables this row's delete button,
            // writes back any deletions made in this session and closes the picker; the stored
            // last login is not changed here.
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rowHolder.imageView.setEnabled(false);
                    rowHolder.imageView.setClickable(false);
                    etUsrname.setText(users.get(position));
                    etPassword.setText(passwords.get(position));
                    saveUsers(users,passwords);
                    dialog.cancel();
                }
            });
            return convertView;
        }

        class viewHolder {
            TextView textView;
            ImageView imageView;
        }
    }


    /**
     * 储存本地的帐号和密码，
     * 以冒号分割格式"name:password;"保存在sp，
     * 格式不要更改
     *
     * @param password 当前登陆的密码
     */
    private void saveUser(String password) {
        StringBuilder sb = new StringBuilder();	//本地所有用户密码 
        boolean isUserExist = false;				//是否是已经保存过的帐号
        if (!users.isEmpty()) {

            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).equals(currentUsername)) {
                    sb.append(users.get(i)+":"+password+";");
                    isUserExist = true;
                }else {
                    sb.append(users.get(i)+":"+passwords.get(i)+";");
                }
            }

            if (!isUserExist) {
                String spString = currentUsername+":"+password+";";
                SPUtilAccount.setString(mContext, "ckaccount_user_list", spString+sb.toString());
                SDAccountSaveUtils.setString(mContext,"ckaccount_user_list",spString+sb.toString());
            }else {
                SPUtilAccount.setString(mContext, "ckaccount_user_list", sb.toString());
                SDAccountSaveUtils.setString(mContext,"ckaccount_user_list",sb.toString());
            }

        }else {
            // With no loaded accounts, the stored string becomes just the current entry.
            String spString = currentUsername+":"+password+";";
            SPUtilAccount.setString(mContext, "ckaccount_user_list", spString);
            SDAccountSaveUtils.setString(mContext,"ckaccount_user_list",spString);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == UniR.getId(mContext, "ivCkAccountClose")) {
            // Code 2 tells CKAccountCenter that the user closed the login without logging in.
            UserResult userResult = new UserResult();
            userResult.code = 2;
            CKAccountCenter.getInstance().senduserCallback(userResult);
            dismiss();
        } else if (id == UniR.getId(mContext, "ivCkAccountSelect")) {//选择账号
            acountSelect();
        } else {
            if (!netWrokErrToast()) {
                if (id == UniR.getId(mContext, "btnCkAccountRegister")) {  //点击注册按钮
                    RegisterDialog registerDialog = new RegisterDialog(mContext);
                    registerDialog.show();
                    // hide() rather than dismiss(), so INSTANCE and this dialog stay available for
                    // returning from registration.
                    hide();
                } else if (id == UniR.getId(mContext, "btnCkAccountPlayGame")) {   //登陆游戏
                    login();
                } else if (id == UniR.getId(mContext, "tvCkAccountForgetPassword")) {  //忘记密码
                    String username = etUsrname.getText().toString();
                    if (checkUserNameOrToast(username)) {
                        // The static field is set before the dialog is constructed so the
                        // untrimmed field text reaches it.
                        ForgetPasswordDialog.username = etUsrname.getText().toString();
                        ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(mContext);
                        forgetPasswordDialog.show();
                        hide();
                    }
                } else if (id == UniR.getId(mContext, "btnCkAccountWXLogin")) {
                    // Only a null value starts a fresh WX login. A stored id, even an empty one,
                    // sends an autoLogin request with payType 121 instead.
                    String wxuid = SPUtil.getString(mContext, "USER_ID_WX", null);
                    LogUtil.iT(TAG, "wxuid=" + wxuid);
                    if (wxuid != null) {
                        JSONObject verifyInfo = new JSONObject();
                        try {
                            verifyInfo.put("wxLoginType", "autoLogin");
                            verifyInfo.put("wxuid", wxuid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo, "weixin");
                        requestBean.addParam("payType", 121);
                        new WXLoginHttpAsyncTask(CKSDK.getInstance().getContext(), 2, true).execute(requestBean);
                    } else {
                        SubmitExtraDataUtil.submitOrSaveData(120);
                        CKAccountCenter.getInstance().loginWX();
                    }
                } else if (id == UniR.getId(mContext, "btnCkAccountFBLogin")) {
                    //Facebook 登陆点击不做处理
                }
            }
        }
    }


    @Override
	public void dismiss() {
		LogUtil.i(TAG, "dismiss");
		INSTANCE = null;
		super.dismiss();
	}
	
    /**
     * 切换帐号后保存用户
     * @param users
     * @param passwords
     */
    
    private void saveUsers(List<String> users, List<String> passwords) {
        StringBuilder sb = new StringBuilder();	//本地所有用户密码
    	if(!isRemove){
    		LogUtil.i(TAG, "没有删除帐号");
    		return;
    	}else {
			isRemove = false;
			if(users.size() != 0){
				for (int i = 0; i < users.size(); i++) {
					sb.append(users.get(i)+":"+passwords.get(i)+";");
				}
				SPUtilAccount.setString(mContext, "ckaccount_user_list", sb.toString());
				SDAccountSaveUtils.setString(mContext,"ckaccount_user_list",sb.toString());
			}else if (users.size() == 0) {
				LogUtil.iT("test", "帐号密码已经删除完");
				SPUtilAccount.setString(mActivity, "ckaccount_user_list", "");
				SDAccountSaveUtils.setString(mActivity,"ckaccount_user_list","");
			}
		}
        
        
	}
    
    /**
     * 清除用于登录的帐号密码
     */
    private void cleanAccount() {
    	SPUtilAccount.setUsername(mContext, "");
    	SPUtilAccount.setPassword(mActivity, "");
    	
    	SDAccountSaveUtils.setUsername(mActivity, "");
    	SDAccountSaveUtils.setPassword(mActivity,"");
	}

}
