// Stand-in for GDT's (Tencent ad network) com.qq.e.ads.rewardvideo.RewardVideoADListener, which no
// registry serves: the callbacks of a rewarded video ad.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {

	void onADLoad();

	void onVideoCached();

	void onADShow();

	void onADExpose();

	void onReward();

	void onADClick();

	void onVideoComplete();

	void onADClose();

	void onError(AdError error);
}
