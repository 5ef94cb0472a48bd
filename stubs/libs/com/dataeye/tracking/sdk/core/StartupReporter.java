// Stand-in for DataEye tracking's internal com.dataeye.tracking.sdk.core.StartupReporter, which no
// registry serves: it prints the start-up report instead of sending it.
package com.dataeye.tracking.sdk.core;

import android.content.Context;

public class StartupReporter {

	public StartupReporter(Context context) {
	}

	public void start() {
		System.out.println("stub StartupReporter.start " + SdkConfig.appId + " " + SdkConfig.channelId + " "
				+ SdkConfig.appVersion);
	}
}
