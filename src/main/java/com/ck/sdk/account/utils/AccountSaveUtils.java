/*
 * Typed getters and setters for account fields, each mapped to a fixed JSON key in the file kept
 * by AccountFileUtils. Setters write only when SDCardFileUtil reports a card. Getters read and
 * parse the whole decrypted file on every call and fall back to the given default.
 */
package com.ck.sdk.account.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.utils.files.SDCardFileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号的信息保存类
 * 
 */
@SuppressLint("NewApi")
public class AccountSaveUtils {
	
	public static void setString(Context context, String key, String value) {
		// 检查sd卡是否存在
		if (SDCardFileUtil.isSdCardExist()) {
			AccountFileUtils.getInstance().writeFileByFileNameToSD(context, key, value);
		}
	}

	/**
	 * Returns defValue when the file text is empty, is not valid JSON, or lacks the key.
	 * JSONObject.getString throws for a missing key, and that exception is caught here.
	 */
	public static String getString(Context context, String key, String defValue) {

		// 1.读取指定文件的所有数据内容
		String result = AccountFileUtils.getInstance().readFileByDir();
		// 2.数据源解析，获取json

		if (!TextUtils.isEmpty(result)) {
			
			try {
				JSONObject json = new JSONObject(result);
				defValue = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}
	 public static final String secretSeedTwo = "SECRET_SEED_TWO";
	 /**
	 * 
	 * 删除数据
	 * 
	 * @param context
	 * @param key
	 */
	public static boolean remove(Context context, String key) {
		// True once the parsed JSON, minus the key, has been passed to writeByFileNameToSD, so an
		// absent key still gives true; an empty or unparsable file gives false. Unlike setString,
		// it does not check for an SD card.
		boolean result = false;

		// 1.读取指定文件的所有数据内容
		String contentOld = AccountFileUtils.getInstance().readFileByDir();
		if (!TextUtils.isEmpty(contentOld)) {
			// 2.数据源解析，获取json
			JSONObject content;
			try {
				content = new JSONObject(contentOld);
				content.remove(key);
				// 3.文件写入到本地卡
				AccountFileUtils.getInstance().writeByFileNameToSD(context, "" + content.toString());
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 用户名
	 * 
	 * @param context
	 * @return
	 */
	public static String getUsername(Context context) {
		return getString(context, "ckaccount_user_name", "");
	}

	public static void setUsername(Context context, String username) {
		setString(context ,"ckaccount_user_name", username);
	}

	public static String getEmail(Context context) {
		return getString(context ,"ckaccount_user_email", "");
	}

	public static void setEmail(Context context ,String email) {
		setString(context,"ckaccount_user_email", email);
	}

	public static String getToken(Context context) {
		return getString(context,"ckaccount_user_token", "");
	}

	public static void setToken(Context context,String token) {
		setString(context ,"ckaccount_user_token", token);
	}
	
	public static String getPassword(Context context) {
		return getString(context ,"ckaccount_user_password", "");
	}

	public static void setPassword(Context context,String password) {
		setString(context ,"ckaccount_user_password", password);
	}
	
	
	public static String getUserAuthControl(Context context) {
		// Defaults to "0" rather than an empty string, so a missing value never looks empty to
		// callers; getUserAuthStatus does the same.
		return getString(context ,"user_auth_control", "0");
	}

	public static void setUserAuthControl(Context context,String authControl) {
		setString(context ,"user_auth_control", authControl);
	}
	
	public static String getUserAuthStatus(Context context) {
		return getString(context ,"user_auth_status", "0");
	}

	public static void setUserAuthStatus(Context context,String authStatus) {
		setString(context ,"user_auth_status", authStatus);
	}
}
