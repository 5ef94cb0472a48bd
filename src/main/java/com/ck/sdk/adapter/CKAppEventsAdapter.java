package com.ck.sdk.adapter;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;

/**
 * Base of the analytics plugins (plugin type 7); every event is a no-op unless overridden.
 * Subclasses need a public (Activity) constructor.
 */
public class CKAppEventsAdapter {

	public CKAppEventsAdapter() {
	}

	/**
	 * CKAppEvents calls this once, right after it receives a plugin of this type.
	 */
	public void init() {
	}

	public void login(String accountId) {
	}

	public void register(String accountId) {
	}

	public void payStart(PayParams data) {
	}

	public void paySucess(PayParams data) {
	}

	public void payFail(PayParams data) {
	}

	public void setEvent(UserExtraData userExtraData) {
	}

	public void setEvent(String eventName) {
	}

	public void toOLStore() {
	}

	public void exit() {
	}
}
