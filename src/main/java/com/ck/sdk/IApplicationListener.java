package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy named in the manifest meta-data (CK_Channel_Application / CK_Event_Application);
 * CKSDK forwards the Application's lifecycle to it. Needs a public no-argument constructor.
 */
public interface IApplicationListener {

	void onProxyCreate();

	/**
	 * An Application's attachBaseContext runs before its onCreate, so this comes before
	 * onProxyCreate.
	 */
	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration config);
}
