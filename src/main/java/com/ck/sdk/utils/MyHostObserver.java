package com.ck.sdk.utils;

/**
 * Told when the host check is done, with the host to use.
 */
public interface MyHostObserver<T> {
	/**
	 * When MyHostObserverUtil calls this, it does so on the main thread, once for each
	 * registration.
	 */
	void onUpdateCheckFinish(MyHostOvservalble<T> observable, T data);
}
