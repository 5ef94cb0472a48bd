// Stand-in for DataEye tracking's internal com.dataeye.tracking.sdk.core.SdkConstants, which no
// registry serves: the SDK's switches and the context PrefUtil.init keeps.
package com.dataeye.tracking.sdk.core;

import android.content.Context;

public class SdkConstants {

	public static boolean isTestMode = false;
	public static boolean useCachedAppId = false;
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}
}
