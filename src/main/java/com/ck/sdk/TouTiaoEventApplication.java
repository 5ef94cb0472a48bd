/*
 * Starts TeaAgent analytics when the application proxy is created. onProxyCreate reads the app
 * name, channel and numeric app id from the SDK parameters. It initialises TeaAgent only when the
 * name is non-empty and the current process name equals the package name, so other processes of
 * the app skip it. Debug mode is switched on right after each successful init.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ck.sdk.utils.LogUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

public class TouTiaoEventApplication implements IApplicationListener{

    private static final String TAG = TouTiaoEventApplication.class.getSimpleName();
    private  String TouTiaoAppName="";
    private  String TouTiaoChannel="";
    private  int TouTiaoAppId;

    @Override
    public void onProxyCreate() {
    	LogUtil.iT(TAG, "今日头条统计初始化TouTiaoEventApplication");
        TouTiaoAppName=CKSDK.getInstance().getSDKParams().getString("TouTiaoAppName");
        TouTiaoChannel=CKSDK.getInstance().getSDKParams().getString("TouTiaoChannel");
        TouTiaoAppId=CKSDK.getInstance().getSDKParams().getInt("TouTiaoAppId");
        if (!TextUtils.isEmpty(TouTiaoAppName)&&CKSDK.getInstance().getApplication().getPackageName().equals(ProcessUtil.getProcessName(CKSDK.getInstance().getApplication()))) {
        	TeaAgent.init(TeaConfigBuilder.create(CKSDK.getInstance().getApplication()).setAppName(TouTiaoAppName).setChannel(TouTiaoChannel).setAid(TouTiaoAppId).createTeaConfig());
        	TeaAgent.setDebug(true);
		}
    }


	@Override
	public void onProxyAttachBaseContext(Context base) {
		
	}

	@Override
	public void onProxyConfigurationChanged(Configuration config) {
		
	}
}
