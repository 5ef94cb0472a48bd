/*
 * Bound Android service that owns a single floating view and lets a bound client drive it through
 * the binder returned by onBind. The view lives in one field shared by the binder methods and the
 * service. Show and hide do nothing until createFloat or reCreateFloat has built the view.
 * RemoveFloat and onDestroy destroy it and clear the field, so later calls are ignored until it is
 * created again.
 */
package com.ck.sdk.account.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ck.sdk.account.widget.FloatView;

public class FloatViewService extends Service{
	/**
	 * One binder instance, returned to every client that binds.
	 */
	private FloatBinder mBinder = new FloatBinder();
	private FloatView mFloatView ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("FloatService", "onCreate");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mFloatView != null){
			mFloatView.destroy();
			mFloatView = null;
		}
	}
	
    public class FloatBinder extends Binder {
    	//创建FloatView
    	public void createFloat(Activity actiity){
    		mFloatView = new FloatView(actiity);
    	}
    	//显示FloatView
    	public void show() {
    		if(mFloatView != null){
    			mFloatView.show();
    		}
    	}
    	//隐藏FloatView
    	public void hide() {
    		if(mFloatView != null){
    			mFloatView.hide();
    		}
    	}
    	//删除FloatView
    	public void removeFloat(){
    		if(mFloatView != null){
    			mFloatView.destroy();
    			mFloatView = null;
    		}
    	}
    	//重新创建FloatView

		public void reCreateFloat(Activity actiity) {
			mFloatView = new FloatView(actiity);
		}
    }
}
