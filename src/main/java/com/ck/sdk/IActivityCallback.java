package com.ck.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, forwarded by CKSDK to plugins that registered with
 * CKSDK.setActivityCallback.
 */
public interface IActivityCallback {

	/**
	 * Same signatures as the Activity callbacks. Extend ActivityCallbackAdapter to override only a
	 * few of them.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onBackPressed();

	void onCreate();

	void onStart();

	void onPause();

	void onResume();

	void onNewIntent(Intent newIntent);

	void onStop();

	void onDestroy();

	void onRestart();

	void onConfigurationChanged(Configuration newConfig);
}
