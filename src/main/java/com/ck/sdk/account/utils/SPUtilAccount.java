/*
 * Stores account fields such as user name, email, token, password and the real-name auth control
 * as strings in the private SharedPreferences file "sp_ckaccount". Each typed getter or setter
 * passes a fixed key to setString or getString. Getters default to "", except auth control, which
 * defaults to "0". Auth status does not use that file: it is read and written through SPUtil, so
 * remove here cannot clear it.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ck.sdk.utils.files.SPUtil;

public class SPUtilAccount {

    /**
     * Key names used inside the preference file. Methods of this class read or write only the
     * name, token, email, password and auth-control keys; the auth-status key goes through SPUtil,
     * and the other keys are only public constants here.
     */
    public static final String CKAccount_User_Name_Key = "ckaccount_user_name";
    public static final String CKAccount_User_Token_Key = "ckaccount_user_token";
    public static final String CKAccount_User_Email_Key = "ckaccount_user_email";
    public static final String CKAccount_User_Password_Key = "ckaccount_user_password";
    public static final String CKAccount_User_List_Key = "ckaccount_user_list";
    public static final String CKAccount_Password_Key = "ckaccount_password_list";
    //fb登录绑定用户名和密码
    public static final String FB_Bind_CKAccount_UserName = "fbBindckAccountUserName";
    public static final String FB_Bind_CKAccount_PassWord = "fbBindckAccountPassword";
    public static final String CKAccount_user_auth_status = "user_auth_status";
    public static final String CKAccount_user_auth_control = "user_auth_control";
    public static final String CKAccount_User_USER_ID = "USER_ID";
    public static final String CKAccount_User_WX_lOGIN_ID = "USER_ID_WX";
    public static final String CKAccount_User_WX_AUTH_TIME = "WX_AUTH_TIME";

    /**
     * 保存在手机里面的名字
     */
    private static final String PREFERENCES_NAME = "sp_ckaccount";
    /**
     * Static and replaced on every setString call, so all callers share the last editor created;
     * remove builds its own editor instead.
     */
    private static SharedPreferences.Editor mEditor;

    /**
     * Writes with commit, which is synchronous, and drops its boolean result, so a failed write
     * goes unreported.
     */
    public static void setString(final Context context, final String key, final String value) {

        final SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        // A null value is stored as "" rather than removing the key, so getters return "" instead
        // of their default. For example, setUserAuthControl(ctx, null) makes getUserAuthControl
        // return "" rather than "0".
        if (value == null) {
            mEditor.putString(key, "");
        } else {
            mEditor.putString(key, value);
        }
        mEditor.commit();

    }

    /**
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(final Context context, final String key, final String defValue) {

        final SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getString(key, defValue);
    }

    /**
     * Returns the commit result; after a successful remove, getters fall back to their defaults
     * again.
     */
    public static boolean remove(final Context context, final String key) {

        final SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.edit().remove(key).commit();
    }


    /**
     * 获取用户名
     *
     * @param context
     * @return
     */
    public static String getUsername(Context context) {
        return getString(context, CKAccount_User_Name_Key, "");
    }

    /**
     * 保存用户名
     *
     * @param context
     */
    public static void setUsername(Context context, String userName) {
        setString(context, CKAccount_User_Name_Key, userName);
    }

    /**
     * 获取用户邮箱
     *
     * @param context
     * @return
     */
    public static String getEmail(Context context) {
        return getString(context, CKAccount_User_Email_Key, "");
    }

    /**
     * 保存用户邮箱
     *
     * @param context
     */
    public static void setEmail(Context context, String email) {
        setString(context, CKAccount_User_Email_Key, email);
    }

    /**
     * 获取token
     *
     * @param context
     * @return
     */
    public static String getToken(Context context) {
        return getString(context, CKAccount_User_Token_Key, "");
    }

    /**
     * 保存token
     *
     * @param context
     */
    public static void setToken(Context context, String token) {
        setString(context, CKAccount_User_Token_Key, token);
    }

    /**
     * 获取密码
     *
     * @param context
     * @return
     */
    public static String getPassword(Context context) {
        return getString(context, CKAccount_User_Password_Key, "");
    }

    /**
     * 保存密码
     *
     * @param context
     */
    public static void setPassword(Context context, String password) {
        setString(context, CKAccount_User_Password_Key, password);
    }
    /**
     * Defaults to "0" when never saved, which login code reads as "no real-name requirement".
     */
    public static String getUserAuthControl(Context context) {
      return   getString(context, CKAccount_user_auth_control, "0");
    }

    /**
     * 保存实名认证控制
     *
     * @param context
     */
    public static void setUserAuthControl(Context context,String authControl) {
     setString(context, CKAccount_user_auth_control, authControl);
    }
    /**
     * Goes through SPUtil, not PREFERENCES_NAME, so this value lives in a different store from the
     * other account fields.
     */
    public static   String getUserAuthStatus(Context context) {
        return SPUtil.getString(context, CKAccount_user_auth_status, "0");
    }
    public static void setUserAuthStatus(Context context,String authStatus) {
       SPUtil.setString(context, CKAccount_user_auth_status, authStatus);
    }
}
