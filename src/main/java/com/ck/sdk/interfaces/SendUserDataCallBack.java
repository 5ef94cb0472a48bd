/*
 * Success or failure outcome, a failure carrying a message.
 */
package com.ck.sdk.interfaces;

/**
 * Result of CKUser.sendUserDataToCkServer.
 */
public interface SendUserDataCallBack {

	void sendUserDataSuccess();

	void sendUserDataFail(String msg);
}
