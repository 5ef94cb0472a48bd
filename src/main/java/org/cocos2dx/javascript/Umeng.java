/*
 * Forwards game analytics events to the Umeng SDK through static methods. init stores the activity
 * and configures the SDK, and onPause and onResume relay lifecycle calls directly. Each event
 * method instead posts its SDK call to the activity's UI thread, so the call runs later rather
 * than on the caller's thread.
 */
package org.cocos2dx.javascript;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

public class Umeng {
	/**
	 * Every method uses this field and only init sets it, so init must be called before any other
	 * method.
	 */
	private static  AppActivity _app = null;
	public static void init(AppActivity activity)
	{
		_app = activity;
		UMConfigure.init(_app,UMConfigure.DEVICE_TYPE_PHONE,null);
		UMConfigure.setLogEnabled(false);
		UMGameAgent.init(_app);
	}
	
	public static void onPause()
	{
		MobclickAgent.onPause(_app);
		UMGameAgent.onPause(_app);
	}
	
	public static void onResume()
	{
		MobclickAgent.onResume(_app);
		UMGameAgent.onResume(_app);
	}

	public static void setProfileSignIn(final String provider,final String id)
	{
		_app.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	// An empty provider uses the single-argument sign-in. A null provider is not equal
		    	// to the empty string, so it takes the two-argument branch.
		    	if("".equals(provider))
		    	{
		    		 UMGameAgent.onProfileSignIn(id);
		    	}
		    	else
		    	{
		        UMGameAgent.onProfileSignIn(provider,id);
		    	}
		    }
		});
	}
	
	public static void setPlayerLv(final int lv)
	{
		_app.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	UMGameAgent.setPlayerLevel(lv);
		    }
		});
	}
	
	public static void startLevel(final String floor)
	{
		_app.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	UMGameAgent.startLevel(floor);
		    }
		});
	}
	
	public static void finishLevel(final String floor)
	{
		_app.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        UMGameAgent.finishLevel(floor);
		    }
		});
	}
	
	public static void failLevel(final String floor)
	{
		_app.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        UMGameAgent.failLevel(floor);
		    }
		});
	}
	
	public static void currencyBuyItme(final String item,final int num,final int price)
	{
		_app.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        UMGameAgent.buy(item,num,price);
		    }
		});
	}
	
	public static void useItem(final String item,final int number,final int price)
	{
		_app.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        UMGameAgent.use(item,number,price);
		    }
		});
	}
	
	/**
	 * money is passed first to UMGameAgent.pay, followed by the item, the count, the unit price
	 * and the source.
	 */
	public static void buyItem(final int money,final String item,final int numer,final int price,final int source)
	{
		_app.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        UMGameAgent.pay(money,item,numer,price,source);
		    }
		});
	}	
}
