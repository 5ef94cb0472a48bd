// Stand-in for DataEye tracking's com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent, which no
// registry serves: it prints each call; init goes through the SDK's own SdkConfig (whose echo
// request the EchoRequestThread stand-in prints instead of sending).
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;

import com.dataeye.tracking.sdk.core.SdkConfig;
import com.dataeye.tracking.sdk.core.util.PrefUtil;

public class DCTrackingAgent {

	public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
		System.out.println("stub DCTrackingAgent.initWithAppIdAndChannelId " + appId + " " + channelId);
		PrefUtil.init(context);
		SdkConfig.saveAppId(context, appId);
		if (SdkConfig.initSdk(context, channelId)) {
			SdkConfig.saveAppVersion(context, SdkConfig.appVersion);
			SdkConfig.initDeviceInfo(context);
			SdkConfig.sendEcho(context);
		}
	}

	public static void resume(Context context) {
		System.out.println("stub DCTrackingAgent.resume");
	}

	public static void pause(Context context) {
		System.out.println("stub DCTrackingAgent.pause");
	}
}
