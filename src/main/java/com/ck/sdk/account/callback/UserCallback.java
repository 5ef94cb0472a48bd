package com.ck.sdk.account.callback;

/**
 * 帐号模块内部的结果回调: code 0 登录成功, 2 关闭对话框, 3 注销
 */
public interface UserCallback {
	/**
	 * Branch on userResult.code before reading username or token.
	 */
	void onFinish(UserResult userResult);
}
