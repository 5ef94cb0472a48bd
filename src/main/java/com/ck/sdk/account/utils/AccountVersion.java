/*
 * Holds the SDK version and its release note as public static, non-final strings.
 */
package com.ck.sdk.account.utils;

public class AccountVersion {
	public static String SDK_VERSION = "1.7.10";
	public static String SDK_DESC =
			"1.7.10   优化账号信息保存本地文件异常问题 ;// dev 2019//2/12";
}
