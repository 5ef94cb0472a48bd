/*
 * Adapts a GDT rewarded video ad to the CKACdAdapter interface. A load first passes the base class
 * permission check; loadGdt then lazily creates the RewardVideoAD and starts loading. The listener
 * turns SDK callbacks into the base class's load, show and close notifications. loadSuccess gates
 * showVideo, and isReward records whether the reward fired before close.
 */
package com.ck.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKACdAdapter;
import com.ck.sdk.bean.ACDBean;
import com.ck.sdk.utils.LogUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

@SuppressLint("NewApi")
public class GDTVideoAdSDK extends CKACdAdapter {

	private static final String TAG = GDTVideoAdSDK.class.getSimpleName();
	private String GameId = "YOUR_GDT_APP_ID";
	private String rewardedPlacementId = "YOUR_GDT_PLACEMENT_ID";
	private boolean isReward;
	private Activity mContext;
	private RewardVideoAD rewardVideoAD;
	
	/**
	 * Requests the permissions listed by initPermissionInfo right away. The ACDBean constructor
	 * below does not request them and takes its ids from the bean instead.
	 */
	public GDTVideoAdSDK(Activity context) {
		this.mContext = context;
		LogUtil.iT(TAG,"GDTVideoAdSDK 构造方法初始化");
		checkAndRequestPermission(mContext);
	}
	
	public GDTVideoAdSDK(Activity context, ACDBean param) {
		GameId = param.getAppId();
		rewardedPlacementId = param.getVideoPlaceId();
		mContext = context;
	}
	@Override
	protected void initPermissionInfo() {
		tip = "必须同意允许获取手机识别码/位置信息/存储 权限，否则无法进去游戏";
		permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissionList.add(Manifest.permission.READ_PHONE_STATE);
		permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Creates the ad object once and reuses it. With an empty GameId it stays null, which loadGdt
	 * reports as a load failure.
	 */
	private void initSdk() {
		LogUtil.iT(TAG, " 调用了初始化GameId=" + GameId + "; rewardedPlacementId="
				+ rewardedPlacementId);
		if (TextUtils.isEmpty(GameId)) {
			LogUtil.iT(TAG, "Unity_GameId 为空，请检查配置数");
		}else if (rewardVideoAD==null) {
			rewardVideoAD = new RewardVideoAD(mContext, GameId,rewardedPlacementId, listener);
		}
	}

	@Override
	public void loadAd(int adType, int position) {
		// Loading starts from the permission check; the base class calls
		// loadAcdDirectly once the permissions are granted.
		checkAndRequestPermission(mContext);
	}
	
	@Override
	public void loadAcdDirectly() {
		loadGdt();
	}
	
	private void loadGdt() {
		// Cleared before each load so showVideo cannot show a stale ad; only onADLoad sets it back
		// to true.
		loadSuccess = false;
		LogUtil.iT(TAG, " loadAd toutiao GameId = " + GameId + "  rewardedPlacementId="
				+ rewardedPlacementId);
		if (TextUtils.isEmpty(GameId)) {
			LogUtil.iT(TAG, "Unity_GameId 为空，请检查配置数");
			onAcdLoadFail(null);
		}else {
			initSdk();
			if (rewardVideoAD != null) {
				rewardVideoAD.loadAD();
			}else {
				onAcdLoadFail("gdt rewardVideoAD is null");
			}
		}
	}

	@Override
	public void showVideo() {
		// Reset on each show so a reward from an earlier ad is not passed to this ad's close.
		// showVideo does nothing when no ad has loaded.
		isReward=false;
		if (loadSuccess && rewardVideoAD != null) {
			// 广告过期前1秒内不再展示，关闭并重新加载
			if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
				rewardVideoAD.showAD();
			}else {
				// Example: with expiry at 50000 ms and now at 49500 ms the check fails (49500 <
				// 49000 is false). The caller gets a no-reward close and a fresh load begins.
				onAcdClose(false);
				loadGdt();
			}
		}
	}
	Handler handler=null;
	RewardVideoADListener listener = new RewardVideoADListener() {
		
		@Override
		public void onVideoComplete() {
			LogUtil.iT(TAG, "onVideoComplete");
		}
		
		@Override
		public void onVideoCached() {
			LogUtil.iT(TAG, "onVideoCached");
			onAcdLoadSuccess();
		}
		
		@Override
		public void onReward() {
			LogUtil.iT(TAG, "onReward");
			isReward = true;
		}
		
		@Override
		public void onError(AdError error) {
			LogUtil.iT(TAG, "onError");
			onAcdLoadFail(error.getErrorMsg());
		}
		
		@Override
		public void onADShow() {
			LogUtil.iT(TAG, "onVideoComplete");
			onAcdShow();
		}
		
		@Override
		public void onADLoad() {
			LogUtil.iT(TAG, "onVideoComplete");
			loadSuccess = true;
		}
		
		@Override
		public void onADExpose() {
			LogUtil.iT(TAG, "onADExpose");
		}
		
		@Override
		public void onADClose() {
			LogUtil.iT(TAG, "onADClose");
			onAcdClose(isReward);
		}
		
		@Override
		public void onADClick() {
			LogUtil.iT(TAG, "onADClick");
		}
	};
}
