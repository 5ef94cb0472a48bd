/*
 * Keeps the logged-in account's fields in the private sp_ckaccount preferences file and defines
 * the key names that SDAccountSaveUtils reuses for its copy on external storage. setUidAndToken
 * keeps a JSON array of uid/token pairs in both stores. It reads each copy, merges the new pair
 * into each one separately with setUid_Token, then writes each back. The auth-status getter and
 * setter differ from the rest and go through SPUtil's default file.
 */
package com.ck.sdk.utils.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ck.sdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPUtilAccount {

    private static final String PREFERENCES_NAME = "sp_ckaccount";

    public static final String CKAccount_User_USER_ID = "USER_ID";
    public static final String CKAccount_User_WX_lOGIN_ID = "USER_ID_WX";
    public static final String CKAccount_User_WX_AUTH_TIME = "WX_AUTH_TIME";

    public static final String CKAccount_User_Name_Key = "ckaccount_user_name";
    public static final String CKAccount_User_Email_Key = "ckaccount_user_email";
    public static final String CKAccount_User_Token_Key = "ckaccount_user_token";
    public static final String CKAccount_User_Password_Key = "ckaccount_user_password";
    public static final String CKAccount_Password_Key = "ckaccount_password_list";
    public static final String FB_Bind_CKAccount_UserName = "fbBindckAccountUserName";
    public static final String FB_Bind_CKAccount_PassWord = "fbBindckAccountPassword";
    public static final String CKAccount_User_List_Key = "ckaccount_user_list";
    public static final String CKAccount_user_auth_control = "user_auth_control";
    public static final String CKAccount_user_auth_status = "user_auth_status";
    public static final String UID_Token = "uid_token";

    private static SharedPreferences.Editor mEditor;

    public static void setString(Context context, String key, String value) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        // A null value is stored as an empty string, so a later getString returns "" rather than
        // the caller's default.
        if(value == null){
            mEditor.putString(key, "");
        }else{
            mEditor.putString(key, value);
        }
        mEditor.commit();
    }

    /**
     * 拼接uid_token
     */
    @SuppressLint("NewApi")
    public static void setUidAndToken(Context context,String uid,String token) throws JSONException {
        // The SD copy comes back empty when the storage permission is missing, so its array then
        // restarts with only the new pair; the SD write below is also skipped without permission
        // or a card.
        String sp_uid_token = getString(context,UID_Token,"");
        String sd_uid_token = SDAccountSaveUtils.getString(context,UID_Token,"");

        // A stored value that is not a JSON array makes setUid_Token throw JSONException, which
        // leaves setUidAndToken before either store is written.
        JSONArray spJsonArray = setUid_Token(uid,token,sp_uid_token);
        JSONArray sdJsonArray = setUid_Token(uid,token,sd_uid_token);

        LogUtil.iT("jsonArray", "spJsonArray size:"+spJsonArray.length());
        LogUtil.iT("jsonArray", "sdJsonArray size:"+sdJsonArray.length());

        setString(context, UID_Token, spJsonArray.toString());
        SDAccountSaveUtils.setString(context, UID_Token, sdJsonArray.toString());
    }

    /**
     * Returns the array to save: a new one-element array when nothing is stored, the stored array
     * with the pair appended when the uid is absent, otherwise the stored array with that uid's
     * entry updated and moved to the end if its token changed.
     */
    private static JSONArray setUid_Token(String uid,String token,String uid_token) throws JSONException {
        JSONArray jsonArray = null;
        if(TextUtils.isEmpty(uid_token)){//本地为空
            jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("uid",uid);
            json.put("token",token);
            jsonArray.put(json);
        }else{
            // Substring test on the serialised text: JSONObject.quote gives the uid quoted and
            // escaped as JSONArray.toString writes it, so uid 42 is searched as "uid":"42"; this
            // relies on toString putting no space after the colon.
            if (!uid_token.contains("\"uid\":" + JSONObject.quote(uid))) {//本地无该uid
                jsonArray = new JSONArray(uid_token);
                JSONObject json = new JSONObject();
                json.put("uid",uid);
                json.put("token",token);
                jsonArray.put(json);
            }else {//本地有该uid
                jsonArray = new JSONArray(uid_token);
                LogUtil.iT("jsonArray", "jsonArray1 size:"+jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    if (uid.equals(object1.getString("uid"))) {
                        if (!token.equals(object1.getString("token"))) {
                            // Swaps the matched entry with the last one and gives it the new
                            // token: [{a,t1},{b,t2},{c,t3}] with uid a and token t9 becomes
                            // [{c,t3},{b,t2},{a,t9}], and when the loop reaches the last slot the
                            // token already matches, so nothing moves again.
                            jsonArray.put(i,jsonArray.getJSONObject(jsonArray.length() - 1));
                            object1.put("uid",uid);
                            object1.put("token",token);
                            jsonArray.put(jsonArray.length() - 1, object1);
                        }

                    }
                }
            }
        }
        return jsonArray;
    }

    public static String getString(Context context, String key, String defValue) {
        String value = defValue;
        // A null context returns defValue without opening preferences.
        if(context != null){
            SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            value = spPreferences.getString(key, defValue);
        }

        return value;
    }

    public static boolean remove(Context context, String key) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns the commit result, so false means the removal was not written to disk.
        return spPreferences.edit().remove(key).commit();
    }

    /*
     * 获取用户名
     */
    public static String getUsername(Context context) {
        return getString(context, CKAccount_User_Name_Key, "");
    }

    /*
     * 设置用户名
     */
    public static void setUsername(Context context, String username) {
        setString(context, CKAccount_User_Name_Key, username);
    }

    /*
     * 获取邮箱
     */
    public static String getEmail(Context context) {
        return getString(context, CKAccount_User_Email_Key, "");
    }

    /*
     * 设置邮箱
     */
    public static void setEmail(Context context, String email) {
        setString(context, CKAccount_User_Email_Key, email);
    }

    /*
     * 获取登录token
     */
    public static String getToken(Context context) {
        return getString(context, CKAccount_User_Token_Key, "");
    }

    /*
     * 设置登录token
     */
    public static void setToken(Context context, String token) {
        setString(context, CKAccount_User_Token_Key, token);
    }

    /*
     * 获取登录密码
     */
    public static String getPassword(Context context) {
        return getString(context, CKAccount_User_Password_Key, "");
    }

    /*
     * 设置登录密码
     */
    public static void setPassword(Context context, String password) {
        setString(context, CKAccount_User_Password_Key, password);
    }

    /*
     * 获取用户是否开启强制实名认证
     */
    public static String getUserAuthControl(Context context) {
        return getString(context, CKAccount_user_auth_control, "0");
    }

    /*
     * 设置用户是否开启实名认证
     */
    public static void setUserAuthControl(Context context, String authControl) {
        setString(context, CKAccount_user_auth_control, authControl);
    }

    /*
     * 获取用户实名认证状态
     */
    public static String getUserAuthStatus(Context context) {
        // Unlike every other accessor here, auth status is read and written through SPUtil, in
        // default_sharedpreferences rather than sp_ckaccount.
        return SPUtil.getString(context, CKAccount_user_auth_status, "0");
    }

    /*
     * 设置用户实名认证状态
     */
    public static void setUserAuthStatus(Context context, String authStatus) {
        SPUtil.setString(context, CKAccount_user_auth_status, authStatus);
    }
}
