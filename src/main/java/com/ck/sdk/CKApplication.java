package com.ck.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's Application: forwards its lifecycle to CKSDK. A game may extend it.
 */
public class CKApplication extends Application {

	/**
	 * One id per app run, sent with every event and crash report.
	 */
	public static String sessionId = UUID.randomUUID().toString();
	/**
	 * Sequence number of the events of this run.
	 */
	public static AtomicInteger sid_index = new AtomicInteger(0);

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super, so the base context is attached before CKSDK receives it.
		CKSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs after super.onCreate. A subclass that overrides these methods must keep the super
		// calls, or CKSDK never sees the lifecycle.
		CKSDK.getInstance().onAppCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CKSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
}
