/*
 * Base ad adapter for subclasses to extend: it keeps the listener and the loaded flag, forwards ad
 * events to the listener, and gates loading behind a runtime permission check. A subclass fills
 * permissionList in initPermissionInfo, which the constructor calls, and then calls
 * checkAndRequestPermission. When every listed permission is held, or on an older platform or
 * target, loadAcdDirectly runs at once. Otherwise the permissions are requested, and the
 * registered callback either loads the ad or shows an explanation dialog that can ask again or
 * open the app settings. Closing an ad calls loadAd so the next one is prepared.
 */
package com.ck.sdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.IActivityCallback;
import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.interfaces.IACd;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.widget.PermissionTipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 广告基类
 * //1、检验敏感权限
 *    checkAndRequestPermission
 * //2、加载广告   
 *    	loadAd
 *  //3、展示广告 
 *    showVideo / loadAdBanner
 *  
 *  //4、设置加载广告的回调接口
 *  setAcdListener()
 *  
 *  //5、获取广告是否已经加载完毕
 *  isLoadSuccess();
 *  
 *  //6、设置获取广告的状态   在收到回调 onLoadSuccess 中调用setLoadSuccess(true);
 *  在收到回调 onLoadFail 中调用setLoadSuccess(false);
 */ 

@SuppressLint("NewApi")
public  class CKACdAdapter implements IACd {

	private static final  String TAG =  CKACdAdapter.class.getSimpleName();

	/**
	 * 基类实现 
	 * 1、回调 
	 * 2、广告展示与否的变量
	 * */  
	private ACdCKSDKListener acdListener;
	/**
	 * Not set anywhere in this class; subclasses keep it current from their load callbacks through
	 * setLoadSuccess.
	 */
	protected boolean loadSuccess; //用于记录广告是否加载成功
	

	Activity mContext;
	/**
	 * Matched in the permission callback, so results that belong to other requests are ignored.
	 */
	protected int acdRequestCode = 2014;//用于识别申请的广告的权限
	protected List<String> permissionList = new ArrayList<String>();
	
	protected String tip = "必须同意允许获取手机识别码，否则无法进去游戏";
	public CKACdAdapter() {

		LogUtil.iT(TAG, "CKACdAdapter 构造方法初始化");
		// This runs before the subclass's own field initializers, so an override must not rely on
		// fields the subclass initializes itself.
		initPermissionInfo();
	}
	
	public ACdCKSDKListener getAcdListener() {
		return acdListener;
	}

	public void setAcdListener(ACdCKSDKListener acdListener) {
		this.acdListener = acdListener;
	}

	public boolean isLoadSuccess() {
		return loadSuccess;
	}

	public void setLoadSuccess(boolean loadSuccess) {
		this.loadSuccess = loadSuccess;
	}

	@Override
	public void loadAd(int adType, int position) {

	}
	
	@Override
	public void loadAdBanner(ViewGroup adContainer) {

	}

	@Override
	public void showVideo() {

	}

	
	/** 
	 * 广告接口回调   注意,初始化之后针对 onAcdLoadSuccess，onAcdLoadFail，onAcdClose 方法要自己调用*/
	protected void onAcdLoadSuccess() {
		if (acdListener != null) {
			acdListener.onLoadSuccess();  
		} 
		
	}

	protected void onAcdShow() {
		if (acdListener != null) {
			acdListener.onShowAd();
		}
	}

	protected void onAcdLoadFail(String errMeg) {
		if (acdListener != null ) {
			acdListener.onLoadFail(errMeg);
		}

	}
	
	/**
	 * 在广告关闭之后，激励视频是否播放了全部
	 * @param isRewarded
	 */
	protected void onAcdClose(boolean isRewarded) {
      
		// The listener hears about the close first; loadAd(0, 0) then asks the subclass to prepare
		// the next ad, and the base loadAd does nothing.
		if (acdListener != null) {
			acdListener.onCloseAd(isRewarded);
		} 
		//关闭后准备下一轮广告视频
		loadAd(0, 0);

	}

	/** 
	 * 敏感权限
	 * */
	
	protected void initPermissionInfo() {

	}

	@SuppressLint("NewApi")
	protected void checkAndRequestPermission(Activity context) {

		mContext = context;
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		int sdkVersion = applicationInfo.targetSdkVersion;
		// Runtime checks apply only when both the device and the app's targetSdkVersion are at API
		// 23 or higher; otherwise the ad loads without asking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && sdkVersion >= Build.VERSION_CODES.M) {

			List<String> lackedPermission = new ArrayList<String>();

			for (String info : permissionList) {

				if (!(mContext.checkSelfPermission(info) == PackageManager.PERMISSION_GRANTED)) {
					lackedPermission.add(info);
				}

			}
			// From here on, permissionList holds only the missing permissions, which the dialog
			// later rechecks and asks about again.
			permissionList = lackedPermission;
			
			LogUtil.iT(TAG, "lackedPermission.size=" + lackedPermission.size());
			// 权限都已经有了，那么直接调用SDK
			if (lackedPermission.size() == 0) {
				loadAcdDirectly();

			} else {
				// 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
				CKSDK.getInstance().setActivityCallback(callback);
				
				// The callback was handed to CKSDK just above, before the system request goes out;
				// this is the only place this class registers it.
				String[] requestPermissions = new String[lackedPermission.size()];
				lackedPermission.toArray(requestPermissions);
				mContext.requestPermissions(requestPermissions, acdRequestCode);
			}

		} else {
			// 如果targetSdkVersion<23，那么就按照以前的方式，如果是android6.0及以上的系统，那么会按照以前的方式直接获得权限。
			loadAcdDirectly();
		}
	}

	/**
	 * 直接加载广告
	 */
	@Override
	public void loadAcdDirectly() {
		
	}

	protected IActivityCallback callback = new ActivityCallbackAdapter() {

		@Override
		public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
			LogUtil.iT(TAG, "广告权限回调");
			if (requestCode == acdRequestCode) {

				// A single denied permission is enough to send the user to the explanation dialog
				// instead of loading the ad.
				if (hasAllPermissionsGranted(grantResults)) {
					loadAcdDirectly();
				} else {
					// 系统不再提示时,弹出辅助弹框，再次申请权限
					showPermissionDes(mContext, permissionList, tip);
				}

			}

		}

	};

	/**
	 * 返回是否拿到所有权限。
	 * 
	 * @param grantResults
	 * @return
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {

		for (int grantResult : grantResults) {
			// An empty result array counts as all granted.
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	private PermissionTipsDialog tipsDialog;

	/**
	 * 当系统不再提示时，调用此方法，弹框说明请求的权限作用。
	 * 
	 * @param mContext
	 * @param listPermission
	 * @param tipText
	 */
	private void showPermissionDes(final Activity mContext, final List<String> listPermission, final String tipText) {
		// The dialog work is posted to the main thread, and tipsDialog is replaced with a new
		// dialog on each call.
		CKSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				LogUtil.iT(TAG, "弹出权限说明框");
				tipsDialog = new PermissionTipsDialog(mContext);
				tipsDialog.show();
				tipsDialog.setPermissionDes(tipText);
				tipsDialog.setDialogListener(new PermissionTipsDialog.IDialogListener() {

					@Override
					public void rightClick(View view) {
						// 再次检测权限是否都获得
						LogUtil.iT(TAG, "继续游戏");
						// Every permission is checked again: if one is still denied, the dialog
						// stays open and the tip appears as a toast; the ad loads only when all
						// are granted.
						List<Integer> list = new ArrayList<Integer>();
						for (String str : listPermission) {
							list.add(mContext.checkSelfPermission(str));
						}
						if (list.contains(PackageManager.PERMISSION_DENIED)) {
							Toast.makeText(mContext, tipText, Toast.LENGTH_LONG).show();
						} else {
							// 有权限啦
							tipsDialog.cancel();
							loadAcdDirectly();
						}

					}

					@Override
					public void leftClick(View view) {

						// 还能弹出系统申请框就再次申请权限，否则直接进入权限设置页
						List<Boolean> list = new ArrayList<Boolean>();
						// If any permission can still show the system prompt, the dialog closes
						// and the whole check restarts; if none can, the app's settings page opens
						// instead.
						for (String str : listPermission) {
							list.add(mContext.shouldShowRequestPermissionRationale(str));
						}
						LogUtil.iT(TAG, "进入权限设置页 list =" + list.toString());
						if (list.contains(true)) {
							tipsDialog.cancel();
							checkAndRequestPermission(mContext);
						} else {
							// 直接进入权限设置页
							DeviceUtil.getAppDetailSettingIntent(mContext);
						}
					}
				});

			}
		});
	}
}
