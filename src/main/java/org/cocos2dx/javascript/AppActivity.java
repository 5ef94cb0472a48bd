/*
 * Hosts the game in an empty FrameLayout and forwards each lifecycle, intent, configuration,
 * activity-result and permission callback to the CKSDK singleton after calling super. Umeng gets
 * create, resume and pause. The back key goes through the SDK's exit flow instead of closing the
 * activity directly.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ck.sdk.CKSDK;
import com.ck.sdk.interfaces.ExitIAPListener;

/**
 * The game activity: starts the SDK and forwards its lifecycle to it. The game listener is
 * registered by the host (the game's script side), not here.
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		// The SDK is given this activity through init before its onCreate is forwarded, in that
		// order.
		CKSDK.getInstance().init(this);
		CKSDK.getInstance().onCreate();
		Umeng.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CKSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CKSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CKSDK.getInstance().onResume();
		Umeng.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CKSDK.getInstance().onPause();
		Umeng.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CKSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the game exits: release sends the exit event and onDestroy to the SDK's parts
		if (isFinishing()) {
			CKSDK.getInstance().release();
		} else {
			// When the activity is destroyed without finishing, only onDestroy is forwarded and
			// the SDK is not released.
			CKSDK.getInstance().onDestroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CKSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CKSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CKSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when the SDK calls showExit; if it never does, back leaves
		// the game running.
		CKSDK.getInstance().exitGame(new ExitIAPListener() {
			@Override
			public void showExit() {
				finish();
			}
		});
	}
}
