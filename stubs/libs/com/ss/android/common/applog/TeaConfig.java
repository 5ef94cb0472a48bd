// Stand-in for TouTiao's applog SDK config, com.ss.android.common.applog.TeaConfig, which no
// registry serves: what TeaConfigBuilder builds for TeaAgent.init.
package com.ss.android.common.applog;

public class TeaConfig {

	String appName;
	String channel;
	int aid;

	@Override
	public String toString() {
		return "appName=" + appName + " channel=" + channel + " aid=" + aid;
	}
}
