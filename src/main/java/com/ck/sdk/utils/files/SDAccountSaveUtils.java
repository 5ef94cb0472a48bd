/*
 * Stores account fields (username, email, token, password and the real-name auth flags) on
 * external storage through SDAccountFileUtils, using the same key names SPUtilAccount uses in
 * SharedPreferences. Every access first checks the WRITE_EXTERNAL_STORAGE permission, and writes
 * also need an SD card. Reads and removals parse the whole stored content, fetched with
 * readFileByDir, as one JSON object keyed by these names. Failures fall back to the default or to
 * false instead of throwing.
 */
package com.ck.sdk.utils.files;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SDAccountSaveUtils {

    public static final String sdAccountConstant = "OAuXnbfV";

    /*
     * 单条记录储存
     */
    public static void setString(Context context, String key, String value) {
        // Both the card check and the permission check must pass; if either fails the value is
        // dropped silently and the caller gets no error.
        boolean isSdCardExist = SDCardFileUtil.isSdCardExist();//是否有SD卡
        int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED && isSdCardExist){
            // Only this key and value are passed on; how they join the stored content is decided
            // inside SDAccountFileUtils.
            SDAccountFileUtils.getInstance().writeFileByFileNameToSD(context,key, value);
        }

    }
    
    /*
     * 单条记录读取
     */
    public static String getString(Context context, String key, String defValue) {
        // Starts at the default, so a denied permission, empty storage, content that will not
        // parse or a missing key all return defValue; reading checks only the permission, not the
        // card.
        String value = defValue;
        int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED){
            String dirStr = SDAccountFileUtils.getInstance().readFileByDir();
            if(TextUtils.isEmpty(dirStr)){
                value = defValue;
            }else{
                try {
                    JSONObject json = new JSONObject(dirStr);
                    // JSONObject.getString throws when the key is absent, so the catch leaves
                    // value at defValue.
                    value = json.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }
    
    /*
     * 单条记录删除
     */
    public static boolean remove(Context context, String key) {
        // Returns false for a denied permission, empty content or content that is not a JSON
        // object; otherwise true, even when the key was not present, since JSONObject.remove does
        // not throw for an unknown key.
        boolean flag = false;
        int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED){
            String dirStr = SDAccountFileUtils.getInstance().readFileByDir();
            if(TextUtils.isEmpty(dirStr)){
                flag = false;
            }else{
                try {
                    JSONObject json = new JSONObject(dirStr);
                    json.remove(key);

                    // The whole remaining object is written back in one call.
                    SDAccountFileUtils.getInstance().writeByFileNameToSD(context,json.toString());

                    flag = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    flag = false;
                }
            }
        }

        return flag;
    }

    /*
     * 获取用户名
     */
    public static String getUsername(Context context) {
        // Account getters default to an empty string, and the two auth getters below default to
        // "0".
        return getString(context, SPUtilAccount.CKAccount_User_Name_Key, "");
    }

    /*
     * 设置用户名
     */
    public static void setUsername(Context context, String username) {
        setString(context, SPUtilAccount.CKAccount_User_Name_Key, username);
    }

    /*
     * 获取邮箱
     */
    public static String getEmail(Context context) {
        return getString(context, SPUtilAccount.CKAccount_User_Email_Key, "");
    }

    /*
     * 设置邮箱
     */
    public static void setEmail(Context context, String email) {
        setString(context, SPUtilAccount.CKAccount_User_Email_Key, email);
    }

    /*
     * 获取登录token
     */
    public static String getToken(Context context) {
        return getString(context, SPUtilAccount.CKAccount_User_Token_Key, "");
    }

    /*
     * 设置登录token
     */
    public static void setToken(Context context, String token) {
        setString(context, SPUtilAccount.CKAccount_User_Token_Key, token);
    }

    /*
     * 获取登录密码
     */
    public static String getPassword(Context context) {
        return getString(context, SPUtilAccount.CKAccount_User_Password_Key, "");
    }

    /*
     * 设置登录密码
     */
    public static void setPassword(Context context, String password) {
        setString(context, SPUtilAccount.CKAccount_User_Password_Key, password);
    }

    /*
     * 获取用户是否开启强制实名认证
     */
    public static String getUserAuthControl(Context context) {
        return getString(context, SPUtilAccount.CKAccount_user_auth_control, "0");
    }

    /*
     * 设置用户是否开启实名认证
     */
    public static void setUserAuthControl(Context context, String authControl) {
        setString(context, SPUtilAccount.CKAccount_user_auth_control, authControl);
    }

    /*
     * 获取用户实名认证状态
     */
    public static String getUserAuthStatus(Context context) {
        return getString(context, SPUtilAccount.CKAccount_user_auth_status, "0");
    }

    /*
     * 设置用户实名认证状态
     */
    public static void setUserAuthStatus(Context context, String authStatus) {
        setString(context, SPUtilAccount.CKAccount_user_auth_status, authStatus);
    }
}
