/*
 * A plain holder; any field left unset reads as 0 or null.
 */
package com.ck.sdk.account.callback;

/**
 * 帐号模块内部的登录结果
 */
public class UserResult {
	public int code;
	public String msg;
	public String username;
	public String token;
	public int user_auth_status;
	public int user_auth_control;
}
