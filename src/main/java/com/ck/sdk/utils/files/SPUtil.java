/*
 * Wraps one private SharedPreferences file with typed get and set helpers and key constants for
 * SDK settings such as ad config, game type, payment and real-name control. Each setter opens the
 * file, writes one key and commits synchronously. Each getter opens the file again and returns the
 * stored value or the caller's default.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    /**
     * Every method here uses this one file, which is separate from the sp_ckaccount file used by
     * SPUtilAccount.
     */
    private static final String PREFERENCES_NAME = "default_sharedpreferences";

    public static final String AD_CONFIG = "ad_config";//广告配置
    public static final String CFGParam = "cfgparam";//初始化配置
    public static final String GAME_TYPE = "game_type";//游戏类型
    public static final String PAY_USE_CHANNEL = "payUseChannel";
    public static final String FORCEAND = "forceAndgame";//是否强制登录
    public static final String PAY_USER_REALNAME_CONTROL = "pay_user_realname_control";//支付实名认证控制
    /**
     * Same string as the constant in SPUtilAccount, but values saved through this class go to a
     * different preferences file, so the two do not share an entry.
     */
    public static final String CKAccount_user_auth_control = "user_auth_control";
    public static final String CKAccount_user_auth_status = "user_auth_status";
    private static final String ORDER_NAME = "ORDER_SP";
    public static final String CURRENT_START = "currentStartTime";//当前启动时间
    public static final String JSONSDKRESULT = "jsonSdkResult";

    /**
     * Every setter replaces this with a fresh editor and then does a single put and a commit on
     * it.
     */
    private static SharedPreferences.Editor mEditor;

    public static final String SID = "USER_ID";


    public static final String TOTALMONEY = "totalMoney";// 累计充值数
    public static final String USERPAYTOTALMONEY = "userPayTotalMoney";

    public static final String UPDATE_APK_DATA = "updateApkData";
    public static final String UPLOAD_TIME = "uploadTime"; // 上传时间


    public static final String EVENT_INTERVAL = "event_interval";
    public static final String OPERATIONALACTIVITIES = "operational_activities";


    public static void setInt(Context context, String key, int value) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        mEditor.putInt(key, value);
        // commit writes to disk before returning, so a getter called right after sees the value.
        mEditor.commit();
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException;
     * getBoolean does the same with a null default.
     */
    public static void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        String value = defValue;
        // Only getString accepts a null context and returns defValue; the other methods call
        // getSharedPreferences on it directly.
        if (context != null) {
            SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            value = spPreferences.getString(key, defValue);

        }

        return value;
    }

    public static void remove(Context context, String key) {
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        mEditor.remove(key);
        mEditor.commit();
    }

}
