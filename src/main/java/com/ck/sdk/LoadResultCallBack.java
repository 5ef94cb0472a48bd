/*
 * Declares a package-private callback with two hooks, one for a finished page and one for a load
 * error.
 */
package com.ck.sdk;

interface LoadResultCallBack {
	void onPageFinished();
	void onReceivedError();
}
