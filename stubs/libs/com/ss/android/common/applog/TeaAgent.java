// Stand-in for TouTiao's applog SDK, com.ss.android.common.applog.TeaAgent, which no registry
// serves: it prints each call instead of reporting it.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaAgent {

	public static void init(TeaConfig config) {
		System.out.println("stub TeaAgent.init " + config);
	}

	public static void setDebug(boolean debug) {
		System.out.println("stub TeaAgent.setDebug " + debug);
	}

	public static void onResume(Context context) {
		System.out.println("stub TeaAgent.onResume");
	}

	public static void onPause(Context context) {
		System.out.println("stub TeaAgent.onPause");
	}
}
