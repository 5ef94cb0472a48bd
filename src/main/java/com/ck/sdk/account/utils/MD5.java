/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex, two digits per byte; a null input or
 * any failure gives an empty string.
 */
package com.ck.sdk.account.utils;

import java.security.MessageDigest;

/**
 * 密码摘要: 32位小写十六进制的 MD5
 */
public class MD5 {

	public static String md5(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking stops sign extension, so byte -1 becomes 255 and prints "ff" rather than
				// "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
