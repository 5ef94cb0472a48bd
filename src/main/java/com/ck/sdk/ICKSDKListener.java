package com.ck.sdk;

/**
 * The game's callback, registered with CKSDK.setSDKListener.
 */
public interface ICKSDKListener {

	void onInitResult(InitResult result);

	/**
	 * Failures and other results: 5 = login failed, 11 = pay failed or cancelled.
	 */
	void onResult(int code, String msg);

	void onLoginResult(LoginResult result);

	void onSwitchAccount();

	void onLogout();

	/**
	 * Called only for successful payments. Failures and cancels arrive through onResult with code
	 * 11.
	 */
	void onPayResult(PayResult result);
}
