/*
 * Shows the most recently saved account name and password after a login. The first entry of
 * "ckaccount_user_list" is used, which RegisterDialog's saveUser writes at the front. Each show()
 * reloads the list from SPUtilAccount, fills the two text views, and then updates GameState.
 * dismiss() saves the current image before closing.
 */
package com.ck.sdk.account.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;

/**
 * 绑定Fb账号的Dialog
 */
public class ShowFBBindAccountDialog extends BaseDialog {

    private ImageView ivCkAccountClose;
    private TextView tvAccount, tvPassword;
    private ArrayList<String> users;
    private ArrayList<String> passwords;
    private String TAG = "ShowFBBindAccountDialog";
    private String currentUsername;
    private String currentPassword;


    public ShowFBBindAccountDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_ck_account_bind_fb_account");
    }

    @Override
    protected void initView() {

        ivCkAccountClose = (ImageView) rootView.findViewById(UniR.getId(mContext, "ivCkAccountClose"));
        tvAccount = (TextView) rootView.findViewById(UniR.getId(mContext, "tvAccount"));
        tvPassword = (TextView) rootView.findViewById(UniR.getId(mContext, "tvPassWord"));
        // cancel() is used here rather than dismiss(); the overridden dismiss() still saves the
        // image only if cancel reaches it.
        ivCkAccountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        LogUtil.iT(TAG, "show");

        // The list is rebuilt on every show, so repeated shows read the latest saved data without
        // piling up entries.
        getUserList();

        int size = users.size();
        LogUtil.iT("size", size);
        // With no saved entries, both text views keep their layout text.
        if (size > 0) {
            currentUsername = users.get(0);
            currentPassword = passwords.get(0);
            LogUtil.iT(TAG, currentUsername);
            String account = mContext.getResources().getString(UniR.getStringId(mContext, "ck_account_fb_bind_account"));
            String showAccount = String.format(account, currentUsername);

            LogUtil.iT(TAG, account);
            LogUtil.iT(TAG, showAccount);


            tvAccount.setText(showAccount);

            // An entry stored as "name:" has an empty password, which clears the field instead of
            // formatting an empty value.
            if (!TextUtils.isEmpty(currentPassword)) {
                String password = mContext.getResources().getString(UniR.getStringId(mContext, "ck_account_fb_bind_password"));
                String showPassword = String.format(password, currentPassword);
                LogUtil.iT(TAG, password);
                tvPassword.setText(showPassword);
            } else {
                tvPassword.setText("");
            }


        }
        // Event 206 is skipped right after registration, when RegisterDialog left the state at
        // "enroll". The state then becomes "login" in both cases.
        if (!"enroll".equals(GameState.gameLastState)) {
            SubmitExtraDataUtil.submitOrSaveData(206);
        }
        GameState.gameLastState = "login";
    }

    /**
     * 获取用户名和密码列表
     */
    private void getUserList() {
        users = new ArrayList<>();
        passwords = new ArrayList<>();
        // Unlike RegisterDialog, this reads SPUtilAccount only, with no fallback to
        // SDAccountSaveUtils.
        String spTmp = SPUtilAccount.getString(mContext, "ckaccount_user_list", "");
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT(TAG, length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // Parsing matches RegisterDialog.getUserList: the split is at the last colon, and
                // the first entry for a duplicated name wins.
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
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

    @Override
    public void dismiss() {
        saveCurrentImage();
        super.dismiss();
    }
}
