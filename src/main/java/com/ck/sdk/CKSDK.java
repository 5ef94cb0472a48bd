/*
 * Central singleton of the SDK. The host app and game activity drive it by forwarding their
 * lifecycle calls, and plugins call back into it to report init, login, pay and logout results.
 * Startup runs in a fixed order. onAppAttachBaseContext loads plugin config and builds the
 * application proxies, and onAppCreate runs them. init stores the game Activity and starts the
 * user, pay and share plugins. onInitResult then leads to onInitRequestPermissonResult, which
 * waits for a host check before it starts event upload and the channel SDK. Game listeners,
 * activity callbacks and pay-list callbacks sit in separate lists and are called in registration
 * order.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKACD;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CKCache;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.MyHostObserver;
import com.ck.sdk.utils.MyHostObserverUtil;
import com.ck.sdk.utils.MyHostOvservalble;
import com.ck.sdk.utils.PermissionUtil;
import com.ck.sdk.utils.antiaddiction.AntiAddictionUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.CheckUpdateHttpAsyncTask;
import com.ck.sdk.utils.net.GetActivitiesHttpAsyncTask;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKSDK {

	/**
	 * Meta-data keys whose values name the channel and event application proxy classes that
	 * newApplicationInstance loads.
	 */
	private static final String APP_CHANNEL_NAME = "CK_Channel_Application";
	private static final String APP_EVENT_NAME = "CK_Event_Application";

	//私有常量
	private static final String DEFAULT_PKG_NAME = "com.ck.sdk";

	//私有变量
	private static CKSDK instance;
	/**
	 * Game Activity set by init and null until then; getSDKParams, the host lookups, the init
	 * observer, initTask and the activities requests all read it.
	 */
	private Activity context = null;
	private List<ICKSDKListener> listeners;
	private List<IActivityCallback> activityCallbacks;
	/**
	 * Filled by onAppAttachBaseContext with at most two proxies, channel first and event second,
	 * which run on app create and configuration change.
	 */
	private List<IApplicationListener> applicationListeners;
	private Application application;
	/**
	 * Plugin config from PluginFactory. The id getters below read it directly and return defaults
	 * while it is null, whereas getSDKParams loads it on demand.
	 */
	private SDKParams developInfo;
	private Bundle metaData;
	private String sdkUserID = null;
	private int count = 10;
	private Handler handler;
	/**
	 * While false, release sends the exit event; once true, release skips it.
	 */
	public boolean haveExit = false;
	private JSONArray result;
	private String AID;//平台Id
	private int channel;
	private int sec = 60;
	/**
	 * Guards onInitResult so its permission and init flow runs only on the first call.
	 */
	boolean isInit = false;
    private static String TAG = CKSDK.class.getSimpleName();
	/**
	 * Bound to the main looper, so runOnMainThread posts to the main thread whichever thread calls
	 * it.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	/**
	 * Separate callbacks for the pay list screen; the list is created on the first registration.
	 */
	private List<IActivityCallback> payListActivityCallbacks;
	private CKSDK() {
		this.listeners = new ArrayList<ICKSDKListener>(1);
		this.activityCallbacks = new ArrayList<IActivityCallback>(1);
		this.applicationListeners = new ArrayList<IApplicationListener>(2);
	}


	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static CKSDK getInstance() {
		if (instance == null) {
			instance = new CKSDK();
		}
		return instance;
	}

	/**
	 * Loads config from PluginFactory on first need and substitutes an empty SDKParams if that
	 * yields null. Callers can therefore use getInt and getString without a null check.
	 */
	public SDKParams getSDKParams() {
		if (developInfo == null) {
			developInfo = PluginFactory.getInstance().getSDKParams(context);
			if (developInfo == null) {
				developInfo = new SDKParams();
			}
		}
		return developInfo;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	/**
	 * Returns 0 when config is not loaded or has no CK_CHANNELID. Reading developInfo directly
	 * means this does not trigger loading.
	 */
	public int getCurrChannel() {
		int currChannel = 0;
		if (developInfo != null && developInfo.contains("CK_CHANNELID")) {
			currChannel = developInfo.getInt("CK_CHANNELID");
		}
		return currChannel;
	}

	/**
	 * Defaults to 1 rather than 0, unlike the main channel id.
	 */
	public int getSubChannelID() {
		int currChannel = 1;
		if (developInfo != null && developInfo.contains("CK_SUB_CHANNELID")) {
			currChannel = developInfo.getInt("CK_SUB_CHANNELID");
		}
		return currChannel;
	}

	/**
	 * Falls back to the numeric channel id as text. For example, channel 7 with no CK_CHANNELNAME
	 * gives "7", and before config is loaded the result is "0".
	 */
	public String getCKChannelName() {
		String currChannel = String.valueOf(getCurrChannel());
		if (developInfo != null && developInfo.contains("CK_CHANNELNAME")) {
			currChannel = developInfo.getString("CK_CHANNELNAME");
		}
		return currChannel;
	}

	public int getCKAppID() {
		int ckAppId = 0;
		if (developInfo != null && developInfo.contains("CK_APPID")) {
			ckAppId = developInfo.getInt("CK_APPID");
		}
		return ckAppId;
	}

	/**
	 * Defaults to 1, while getCKAppID defaults to 0.
	 */
	public int getSubCKAppId(){
		int ckSubAppId =1;
		if (developInfo != null && developInfo.contains("CK_SUB_APPID")) {
			ckSubAppId = developInfo.getInt("CK_SUB_APPID");
		}
		return ckSubAppId;
	}

	public String getAID() {
		return AID;
	}

	public void setAID(String aID) {
		AID = aID;
	}

	/**
	 * Defaults to 3 when EVENT_INTERVAL is absent or config is not yet loaded.
	 */
	public int getEventUploadInterval() {
		int interval = 3;
		if (developInfo != null && developInfo.contains("EVENT_INTERVAL")) {
			interval = developInfo.getInt("EVENT_INTERVAL");
		}
		return interval;
	}

	/**
	 * Ignores null and any listener already present by equals, so registering the same listener
	 * twice still yields one callback per event.
	 */
	public void setSDKListener(ICKSDKListener listener) {
		if (!this.listeners.contains(listener) && listener != null) {
			this.listeners.add(listener);
		}
	}

	public void setActivityCallback(IActivityCallback callback) {
		if (!this.activityCallbacks.contains(callback) && callback != null) {
			this.activityCallbacks.add(callback);
		}
	}

	public Application getApplication() {
		return application;
	}

	public String getSDKUserID() {
		return sdkUserID;
	}

	/**
	 * 获取平台切量地址
	 *
	 * @return
	 */
	public String getSdkSwichUrl() {
		// Looks first in the META-INF config, then in the SdkSwichUrl config entry, then uses the
		// built-in default host. A config entry that is present but null also gets the default.
		String sdkSwichUrl = SDKTools.get_META_INF_Configs(context,
				"SdkSwichUrl");

		if (sdkSwichUrl == null) {

			if (developInfo != null && developInfo.contains("SdkSwichUrl")) {

				if (developInfo.getString("SdkSwichUrl") == null) {

					sdkSwichUrl = "http://open.sdkhost.example";
				} else {
					sdkSwichUrl = developInfo.getString("SdkSwichUrl");
				}
			} else {
				sdkSwichUrl = "http://open.sdkhost.example";
			}
		}
		return sdkSwichUrl;
	}

	/**
	 * 获取OL的HOST
	 *
	 * @return
	 */
	public String getOLHost() {
		// Same three-step lookup as getSdkSwichUrl, using the OL_HOST key and the online default
		// host.
		String olHost = SDKTools.get_META_INF_Configs(context,
				"OL_HOST");

		if (olHost == null) {
			if (developInfo != null && developInfo.contains("OL_HOST")) {

				if (developInfo.getString("OL_HOST") == null) {

					olHost = "http://ol.sdkhost.example";
				} else {
					olHost = developInfo.getString("OL_HOST");
				}
			} else {
				olHost = "http://ol.sdkhost.example";
			}
		}
		return olHost;
	}

	/**
	 * 判断游戏是否为联网渠道
	 *
	 * @return
	 */
	public boolean isOnlineGame() {
		return true;
	}

	/**
	 * 应用创建时执行
	 *
	 * @param application
	 */
	public void onAppCreate(Application application) {
		this.application = application;
        LogUtil.i(TAG, "onAppCreate applicationListeners.size=" + applicationListeners.size());
		CKCrash.getInstance().init();
		for (IApplicationListener lis : applicationListeners) {
            LogUtil.i("mytime", "onAppCreate IApplicationListener=" + lis);
            // Each proxy's onProxyCreate is timed and logged under the mytime tag.
            long firstTime = System.currentTimeMillis();
			lis.onProxyCreate();
            LogUtil.i("mytime", lis.getClass().getName() + "时间=" + (System.currentTimeMillis() - firstTime));
        }
	}

	/**
	 * context被初始化前执行
	 *
	 * @param application
	 * @param context
	 */
	public void onAppAttachBaseContext(Application application, Context context) {
        long firstTime = System.currentTimeMillis();
		LogUtil.i(TAG, "CKSDK.onAppAttachBaseContext()");
		this.application = application;

        // A negative value means the -1 default, so nothing is stored yet. The first start time is
        // therefore written once and kept on later launches, while currentStartTime is overwritten
        // on every launch.
        if(SPUtil.getLong(application,"userFirstStartTime",-1L) < 0L){

            SPUtil.setLong(application,"userFirstStartTime",System.currentTimeMillis());
        }
        LogUtil.iT(TAG,"当前启动时间：" + firstTime);
        SPUtil.setLong(context,"currentStartTime",firstTime);


        // Cleared so that a repeated attach does not add the proxies twice.
        applicationListeners.clear();
		// 加载插件信息
		PluginFactory.getInstance().loadPluginInfo(context);
		developInfo = PluginFactory.getInstance().getSDKParams(context);
		LogUtil.i(TAG, "developInfo==" + developInfo.toString());
		metaData = PluginFactory.getInstance().getMetaData(context);


		// 提交数据
		if (DeviceUtil.isMainProcess(application)) {

			// 提交开发者信息
			SubmitExtraDataUtil.submitOrSaveData(0);
		}

		// Adding the channel proxy before the event proxy fixes the order in which every proxy
		// callback runs. A class that is missing or fails to build returns null and is skipped.
		IApplicationListener channelApplication = this.newApplicationInstance(application,APP_CHANNEL_NAME);
		if (channelApplication != null) {
			applicationListeners.add(channelApplication);
		}

		IApplicationListener eventApplication = this.newApplicationInstance(application,APP_EVENT_NAME);
		if (eventApplication != null) {
			applicationListeners.add(eventApplication);
		}


		for (IApplicationListener lis : applicationListeners) {
			// Proxies receive the base Context passed in, not the Application.
			lis.onProxyAttachBaseContext(context);
		}
	}

	/**
	 * 配置发生变化时执行
	 *
	 * @param application
	 * @param newConfig
	 */
	public void onAppConfigurationChanged(Application application,
			Configuration newConfig) {
		for (IApplicationListener lis : applicationListeners) {
			lis.onProxyConfigurationChanged(newConfig);
		}
	}

	/**
	 * Resolves the class named by the given meta-data key and builds it with its no-argument
	 * constructor. A leading dot is prefixed with the SDK package, so ".ChannelApp" becomes
	 * "com.ck.sdk.ChannelApp". Lookup or construction failures are printed and give null.
	 */
	private IApplicationListener newApplicationInstance(Application context,String metaName) {
		IApplicationListener lis = null;
		// 创建Application的代理类
		String pluginApplicationName = SDKTools.getMetaData(context,metaName);
		LogUtil.i(TAG,"newApplicationInstance getMetaData"+pluginApplicationName);
		if (pluginApplicationName != null
				&& !SDKTools.isNullOrEmpty(pluginApplicationName)) {
			if (pluginApplicationName.startsWith(".")) {
				pluginApplicationName = DEFAULT_PKG_NAME
						+ pluginApplicationName;
			}

			try {
				Class<?> applicationClass = Class.forName(pluginApplicationName);
				lis = (IApplicationListener) applicationClass.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return lis;
	}

	/**
	 * 初始化SDK
	 */
	public void init(Activity context) {


		// Stored before the plugins start, so later SDK methods that use the context see this
		// Activity.
		this.context = context;
		// 对用户插件进行初始化操作
		CKUser.getInstance().init();

        LogUtil.iT(TAG,"init end");

		CKPay.getInstance().init();

		// 调用分享初始化接口
		CKShare.getInstance().init();

        GameState.gameLastAction = 1;//初始化状态
	}


	/**
	 * 初始化返回
	 *
	 * @param result
	 */
	public void onInitRequestPermissonResult(final InitResult result) {
		LogUtil.iT(TAG, "onInitRequestPermissonResult  注册域名检查观察者");
		// Registered before checkHostEffective is called, so the observer is in place when the
		// check reports back.
		MyHostObserverUtil.getInstance().getMyHostOvservalble().register(new MyHostObserver<String>() {
			@Override
			public void onUpdateCheckFinish(MyHostOvservalble<String> observable, String data) {
				// After the host check, the rest runs on the stored Activity's UI thread in this
				// order: analytics plugins start, collected data is submitted with type 1, the
				// event upload task is scheduled, and the channel SDK is initialized last.
				CKSDK.this.context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 对应用统计插件进行初始化操作
						CKAppEvents.getInstance().init();
                        CKACD.getInstance().init();
						//提交采集数据
						SubmitExtraDataUtil.submitOrSaveData(1);
						SubmitExtraDataUtil.submitExtraData(null, 0);
						initTask();
						// 调用用户模块的sdk初始化方法
						CKUser.getInstance().initChannelSDK(context);
					}


				});
			}
		});

		MyHostObserverUtil.getInstance().checkHostEffective(context);

		// Game listeners get the init result once the server's init message asks no forced move,
		// without waiting for the host check.
		JSONObject initMsg = new JSONObject();
		// The update-check body uses short keys: a is the app id, b the sub app id and c the
		// channel id.
		try {
			initMsg.put("a", getCKAppID());
			initMsg.put("b", getSubCKAppId());
			initMsg.put("c", getCurrChannel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CheckUpdateHttpAsyncTask<JSONObject>(context, result, listeners).execute(initMsg);

		// When isActivities is 1, the activities list is fetched with no dialog and an empty
		// activity id.
		if(CKSDK.getInstance().getSDKParams().getInt("isActivities") == 1){
			initActivitiesList(false,"");
		}
	}
	/**
	 * Ids are sent as strings by appending empty text. The dialog flag and context go to the task,
	 * not into the request body.
	 */
	public void initActivitiesList(boolean showDialog,String id){
		JSONObject params = new JSONObject();
		try {
			params.put("ckAppId", getCKAppID()+"");
			params.put("childCkAppId",getSubCKAppId()+"");
			params.put("channelId",getCurrChannel()+"");
			params.put("activityId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
        LogUtil.iT("CKSDK","params:"+params);
		GetActivitiesHttpAsyncTask<String> getActivitiesHttpAsyncTask = new GetActivitiesHttpAsyncTask(
				context, showDialog);
		getActivitiesHttpAsyncTask.execute(params);
	}
	/**
	 * Builds the same request body as the two-argument overload; role, server and area are handed
	 * to the task instead of the JSON.
	 */
	public void initActivitiesList(boolean showDialog,String id, String roleId, String serverId, String fromArea){
		JSONObject params = new JSONObject();
		try {
			params.put("ckAppId", getCKAppID()+"");
			params.put("childCkAppId",getSubCKAppId()+"");
			params.put("channelId",getCurrChannel()+"");
			params.put("activityId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.iT("CKSDK","params:"+params);
		GetActivitiesHttpAsyncTask<String> getActivitiesHttpAsyncTask = new GetActivitiesHttpAsyncTask(
				context, showDialog,roleId,serverId,fromArea);
		getActivitiesHttpAsyncTask.execute(params);
	}

	/**
	 * Runs on the Activity's main looper. The runnable is posted at once and is given the same
	 * handler.
	 */
	private void initTask() {
		//定时上传事件
		handler = new Handler(context.getMainLooper());
		uploadEventRunable = new UploadEventRunable(handler, context);
		handler.post(uploadEventRunable);
	}
    UploadEventRunable uploadEventRunable;

	public void exitGame(ExitIAPListener exitIAPListener){
		CKUser.getInstance().exit(exitIAPListener);
	}
	/**
	 * 发在主线程运行
	 *
	 * @param runnable
	 */
	public void runOnMainThread(Runnable runnable) {
		// Falls back to the Activity's UI thread only if the main handler is null.
		if (mainThreadHandler != null) {
			mainThreadHandler.post(runnable);
		}else if (context != null) {
			context.runOnUiThread(runnable);
		}
	}

	/**
	 * 获取activity的上下文环境
	 *
	 * @return
	 */
	public Activity getContext() {
		return context;
	}

	/**
	 * 返回结果
	 *
	 * @param code
	 * @param msg
	 */
	public void onResult(int code, String msg) {


		// Code 11 also closes the internal dialog and drops pending pay params. Every code resets
		// the pay call time before listeners are told.
		if(code == 11){
			CKCache.getInstance().removeInternatDialog();
			CKPay.getInstance().setPayParams(null);
		}
		CKPay.getInstance().setCallPayTime(0L);
		for (ICKSDKListener listener : listeners) {
			listener.onResult(code, msg);
		}
	}

	/**
	 * 初始化返回
	 *
	 * @param result
	 */
	public void onInitResult(InitResult result) {
        LogUtil.i(TAG, "listeners.size()=" + listeners.size());
		// Only the first call proceeds, so later init results are ignored.
		if(!isInit){
			isInit = true;

			// The runtime permission flow is used only when ForceOpenPersion is 1 and both the
			// device and the app's target SDK are at least API 23. Otherwise init continues
			// straight to onInitRequestPermissonResult.
			int sdkVersion = context.getApplicationInfo().targetSdkVersion;
			if(getInstance().getSDKParams().getInt("ForceOpenPersion") == 1){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && sdkVersion >= Build.VERSION_CODES.M) {
					PermissionUtil.initPersion(context);
				}else{
					getInstance().onInitRequestPermissonResult(result);
				}
        	}else{
        		getInstance().onInitRequestPermissonResult(result);
			}
		}
	}

	/**
	 * 登录返回
	 *
	 * @param result
	 */
	public void onLoginResult(LoginResult result) {
		for (ICKSDKListener listener : listeners) {
			listener.onLoginResult(result);
		}
	}

	/**
	 * 切换账号，将回调onSwitchAccount方法
	 */
	public void onSwitchAccount() {
		for (ICKSDKListener listener : listeners) {
			listener.onSwitchAccount();
		}
	}


	public void onSwitchAccount(LoginResult loginResult) {
	}

	/**
	 * 注销返回，多账号登入游戏支持
	 */
	public void onLogout() {
		// Listeners hear the logout before the anti-addiction task stops and the stored extra data
		// is cleared.
		for (ICKSDKListener listener : listeners) {
            LogUtil.iT(TAG, "onLogout");
			listener.onLogout();
		}
		AntiAddictionUtil.getInstance().stopTask();
		CKUser.getInstance().setExtraData(null);



	}

	/**
	 * 支付返回
	 *
	 * @param result
	 */
	public void onPayResult(PayResult result) {

		// Pay state is reset and the success time recorded before listeners run, so a listener
		// that starts another payment sees cleared params.
		CKCache.getInstance().removeInternatDialog();
		CKPay.getInstance().setCallPayTime(0L);
		CKPay.getInstance().setPaySuccessTime(System.currentTimeMillis());
		CKPay.getInstance().setPayParams(null);
		LogUtil.iT("CKSDK onPayResult listeners'size == ",listeners.size());

		for (ICKSDKListener listener : listeners) {
			listener.onPayResult(result);
		}
	}

	/**
	 * 将onActivityResult回传，用于第三方SDK的处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.iT("CKSDK onActivityResult == ",requestCode + "  "+resultCode+"  "+data);
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				LogUtil.iT("callback onActivityResult == ",callback.getClass());
				LogUtil.iT("callback onActivityResult == ",requestCode + "  "+resultCode+"  "+data);
				callback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
		}
	}


	/**
	 * 退出页面
	 */
	public void onBackPressed() {

		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				LogUtil.iT("onBackPressed callback == ",callback);
				if(callback != null) {
					callback.onBackPressed();
				}
			}
		}
	}

	/**
	 * 将界面的onCreate调用回传，用于第三方SDK的处理
	 */
	public void onCreate() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onCreate();
			}
		}
	}

	/**
	 * 将界面的onStart调用回传，用于第三方SDK的处理
	 */
	public void onStart() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onStart();
			}
		}
	}

	/**
	 * 将界面的onPause调用回传，用于第三方SDK的处理
	 */

	public void onPause() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onPause();
			}
		}
	}

	/**
	 * 将界面的onResume调用回传，用于第三方SDK的处理
	 */
	public void onResume() {
		LogUtil.iT("onResume activityCallbacks == ","onResume");
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onResume();
			}
		}
	}

	/**
	 * 将界面的onNewIntent调用回传，用于第三方SDK的处理
	 * 
	 * @param newIntent
	 */
	public void onNewIntent(Intent newIntent) {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onNewIntent(newIntent);
			}
		}
	}

	/**
	 * 将界面的onStop调用回传，用于第三方SDK的处理
	 */
	public void onStop() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onStop();
			}
		}
	}

	/**
	 * 将界面的onDestroy调用回传，用于第三方SDK的处理
	 */
	public void onDestroy() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onDestroy();
			}
		}
	}

	/**
	 * 游戏退出时调用，发送游戏退出事件
	 * 
	 */
	public void release() {
        LogUtil.iT(TAG, "release call");
		// The exit event is sent only while haveExit is false. Callbacks then get onDestroy, the
		// same call that onDestroy() forwards.
		if(!haveExit){
			CkEventTool.setExit(0);//游戏退出时调用，发送游戏退出事件
		}
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onDestroy();
			}
		}
	}

	public void onRestart() {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onRestart();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks != null) {
			for (IActivityCallback callback : activityCallbacks) {
				callback.onConfigurationChanged(newConfig);
			}
		}
	}

	public void payListResume() {
		// Does nothing until a pay-list callback has been registered.
		if (payListActivityCallbacks != null) {
			for (IActivityCallback callback : payListActivityCallbacks) {
				callback.onResume();
			}
		}
	}
	public void payListStop(){
		if (payListActivityCallbacks != null) {
			for (IActivityCallback callback : payListActivityCallbacks) {
				callback.onStop();
			}
		}
	}
	/**
	 * Creates the list on first use; null and duplicate callbacks are ignored, as in
	 * setActivityCallback.
	 */
	public void setPayListActivityCallbacks(IActivityCallback callback) {
		if(payListActivityCallbacks == null){
			payListActivityCallbacks = new ArrayList<IActivityCallback>(5);
		}
		if (!this.payListActivityCallbacks.contains(callback) && callback != null) {
			this.payListActivityCallbacks.add(callback);
		}
	}
}
