// Stand-in for GDT's (Tencent ad network) com.qq.e.ads.rewardvideo.RewardVideoAD, which no registry
// serves. It acts as the ad service at once: a load with a numeric placement id succeeds (any other
// placement id fails with onError), a show plays the whole video and closes it. The callbacks come
// on the main looper, as the real SDK's do.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

	private static final long VALID_MS = 30 * 60 * 1000L;

	private final String posId;
	private final RewardVideoADListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean loaded;
	private long expireTimestamp;

	public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
		System.out.println("stub RewardVideoAD.<init> " + appId + " " + posId);
		this.posId = posId;
		this.listener = listener;
	}

	public void loadAD() {
		System.out.println("stub RewardVideoAD.loadAD " + posId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (posId == null || !posId.matches("[0-9]+")) {
					loaded = false;
					listener.onError(new AdError(4001, "invalid posId '" + posId + "'"));
					return;
				}
				loaded = true;
				expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
				listener.onADLoad();
				listener.onVideoCached();
			}
		});
	}

	public void showAD() {
		System.out.println("stub RewardVideoAD.showAD " + posId);
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onADShow();
				listener.onADExpose();
				listener.onReward();
				listener.onVideoComplete();
				listener.onADClose();
			}
		});
	}

	public long getExpireTimestamp() {
		System.out.println("stub RewardVideoAD.getExpireTimestamp " + expireTimestamp);
		return expireTimestamp;
	}
}
