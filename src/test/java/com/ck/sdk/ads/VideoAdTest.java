package com.ck.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.plugin.CKACD;
import com.ck.sdk.stats.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AdRoutes;

/** Rewarded video: the game's ad calls through ACDAllSDK and the server's ad config to the GDT stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest extends AppTestBase {
	private final List<String> game = new ArrayList<String>();

	@Before
	public void listen() {
		CKACD.getInstance().setaCdCKSDKListener(new ACdCKSDKListener() {
			public void onLoadSuccess() { game.add("load"); }
			public void onShowAd() { game.add("show"); }
			public void onCloseAd(boolean rewarded) { game.add("close " + rewarded); }
			public void onLoadFail(String msg) { game.add("loadFail " + msg); }
		});
	}

	/** Boots, lets the 2 s preload delay pass and grants the ad's permission request. */
	private void startAndGrant() {
		boot();
		phone.waitSeconds(2);
		phone.grant();
		phone.pump();
	}

	@Test
	public void videoPlaysAfterThePermissionIsGrantedAndRewards() {
		startAndGrant();
		assertEquals(Arrays.asList("load"), game);
		CKACD.getInstance().showVideo();
		phone.pump();
		assertEquals(Arrays.asList("load", "show", "close true"), game.subList(0, 3));
	}

	@Test
	public void nextEntryByPriorityServesAfterItsDailyPlays() {
		AdRoutes.get().setPlatforms(AdRoutes.platform("gdt", "1", "802", 2, 5), AdRoutes.platform("gdt", "1", "801", 1, 1));
		startAndGrant();
		CKACD.getInstance().showVideo();
		phone.waitSeconds(2);
		CKACD.getInstance().showVideo();
		phone.pump();
		String s = said();
		int first = s.indexOf("stub RewardVideoAD.showAD 801");
		assertTrue(first > 0 && s.indexOf("stub RewardVideoAD.showAD 802") > first);
	}

	@Test
	public void loadFailureIsReportedToTheGame() {
		AdRoutes.get().setPlatforms(AdRoutes.platform("gdt", "1", "", 1, 3));
		startAndGrant();
		phone.waitSeconds(10);
		assertEquals(Arrays.asList("loadFail invalid posId ''"), game);
	}
}
