/*
 * Starts GDT conversion tracking when the application proxy is created. onProxyCreate reads the
 * user action set id and secret key from the SDK parameters. It calls GDTAction.init only when the
 * id is non-empty and the current process name equals the package name, so secondary processes of
 * the app skip initialisation. The other lifecycle hooks do nothing.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ck.sdk.utils.LogUtil;
import com.qq.gdt.action.GDTAction;

public class GDTEventApplication implements IApplicationListener {

	private static final String TAG = GDTEventApplication.class.getSimpleName();
	private  String userActionSetID = "YOUR_GDT_USER_ACTION_SET_ID";//广点通转化跟踪AppId
	private  String appSecretKey = "YOUR_GDT_APP_SECRET_KEY";//混淆后的Appkey


	public GDTEventApplication() {
	}

	@Override
	public void onProxyCreate() {
		LogUtil.iT(TAG, "gdt统计初始化 onProxyCreate  userActionSetID="+userActionSetID);
		userActionSetID=CKSDK.getInstance().getSDKParams().getString("GDTuserActionSetID");
		appSecretKey=CKSDK.getInstance().getSDKParams().getString("GDTAppSecretKey");
		   if (!TextUtils.isEmpty(userActionSetID)&&CKSDK.getInstance().getApplication().getPackageName().equals(ProcessUtil.getProcessName(CKSDK.getInstance().getApplication()))) {
			   GDTAction.init(CKSDK.getInstance().getApplication(), userActionSetID, appSecretKey);
		   }
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
	}

	@Override
	public void onProxyConfigurationChanged(Configuration config) {
	}

}
