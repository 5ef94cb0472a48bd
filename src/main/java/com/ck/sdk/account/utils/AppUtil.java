/*
 * Static helpers for the account pages: regex checks of user name, password, email and phone, the
 * device id through DeviceUtil, and reading a text file from res/raw. Every check returns false
 * for null.
 */
package com.ck.sdk.account.utils;

import android.content.Context;

import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 帐号模块的格式校验和设备信息
 */
public class AppUtil {
	private static final String TAG = AppUtil.class.getSimpleName();

	/**
	 * 设备号, 自 3.8.0_OL 起为 AndroidId; 无 Context 时为空串
	 */
	public static String getIMEI(Context context) {
		if (context == null) {
			return "";
		}
		return DeviceUtil.getIMEI(context);
	}

	/** 密码: 6-20位字母、数字或下划线 */
	public static boolean checkPassword(String password) {
		// The pattern must match the whole string, so "abc_12" passes, while "abc-12" or a
		// 21-character value fails.
		return password != null && password.matches("^[A-Za-z0-9_]{6,20}$");
	}

	/** 帐号: 6-20位字母、数字或下划线 */
	public static boolean checkUserName(String userName) {
		return userName != null && userName.matches("^[A-Za-z0-9_]{6,20}$");
	}

	public static boolean checkEmail(String email) {
		return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}

	/** 手机号: 1开头的11位数字 */
	public static boolean checkPhone(String phone) {
		// "12345678901" passes, with a leading 1 and eleven digits in all; a ten-digit value
		// fails.
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * 读取 res/raw 下的文本文件, 读不到时返回空串
	 */
	public static String getFromRaw(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		// getIdentifier returns 0 when no raw resource has that name.
		if (id == 0) {
			return "";
		}
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The text is decoded as UTF-8. Any read failure returns an empty string, and the
			// stream is closed in finally either way.
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.iT(TAG, "getFromRaw " + e);
			return "";
		} finally {
			CloseUtils.close(in);
		}
	}
}
