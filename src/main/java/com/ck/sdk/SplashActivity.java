/*
 * Shows a full-screen splash image, then opens the activity whose class name is held in
 * activityName and closes itself. When the activity is not the task root, it skips the image and
 * moves on at once. The image is the ck_splash drawable, looked up by name. If it exists, the jump
 * waits 2000 ms; if not, the jump is posted at once on an empty window.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ck.sdk.utils.LogUtil;

public class SplashActivity extends Activity {
	private static final String TAG=SplashActivity.class.getSimpleName();
	private String activityName;

	Runnable runnable = new Runnable() {
		public void run() {
			startNextActivity();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "org.cocos2dx.javascript.AppActivity";
		// When another activity lies below this one in its task, the splash is skipped.
		if(!isTaskRoot()){
			LogUtil.iT(TAG, "SplashActivity 直接进入");
	        startNextActivity();
	        return;
	    }
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		appendAnimation();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示闪屏图片，之后跳转到下一个Activity
	 */
	private void appendAnimation() {
        ImageView image=new ImageView(this);
        Handler handler = new Handler(getMainLooper());
        int idSplash = getResources().getIdentifier("ck_splash", "drawable", getPackageName());
        setContentView(image,idSplash);
        if (idSplash==0) {
        	handler.post(runnable);
		}else {
			handler.postDelayed(runnable, 2000);
		}
	}

	private void setContentView(ImageView image, int idSplash) {
		if (idSplash != 0) {
			Drawable d = getResources().getDrawable(idSplash);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageDrawable(d);
			setContentView(image);
		}
	}

	private void startNextActivity() {

        try {
            // The target is resolved by name at run time. If the class cannot be loaded, the
            // exception is printed and the splash stays open without moving on.
            Class<?> mainClass=Class.forName(activityName);
            Intent intent = new Intent(SplashActivity.this, mainClass);
    		startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Left empty so the back key cannot leave the splash before the jump.
	 */
	@Override
	public void onBackPressed() {
	}
}
