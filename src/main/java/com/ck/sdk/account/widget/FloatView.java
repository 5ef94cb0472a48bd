/*
 * A floating account button added to the activity's own window manager as an application window at
 * the top-left, 200 px down. show adds the view on its first successful call and later only makes
 * it visible; hide just sets it GONE and keeps it attached. destroy removes it and resets isAdded,
 * so a later show adds it again. Tapping the icon hides the button and opens the account center.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

/**
 * 游戏界面上的悬浮帐号按钮, 点击打开帐号中心
 */
public class FloatView {
	private static final String TAG = FloatView.class.getSimpleName();
	private final Activity mActivity;
	private final WindowManager mWindowManager;
	private final View mRootView;
	/**
	 * True only after addView succeeded; guards against adding the view twice and against removing
	 * one that was never added.
	 */
	private boolean isAdded = false;

	public FloatView(Activity activity) {
		mActivity = activity;
		mWindowManager = activity.getWindowManager();
		mRootView = LayoutInflater.from(activity).inflate(UniR.getLayoutId(activity, "pj_widget_float_view"), null);
		View icon = mRootView.findViewById(UniR.getId(activity, "pj_float_view_icon_imageView"));
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.iT(TAG, "open account center");
				// Hidden rather than removed, so a later show makes the same view visible again.
				hide();
				CKAccountCenter.getInstance().showAccountCenter();
			}
		});
	}

	public void show() {
		// A finishing activity's window is going away, so nothing is added or shown.
		if (mActivity.isFinishing()) {
			return;
		}
		if (!isAdded) {
			// NOT_FOCUSABLE with NOT_TOUCH_MODAL lets key input and touches outside the button
			// reach the game window beneath.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.y = 200;
			try {
				mWindowManager.addView(mRootView, params);
				isAdded = true;
			} catch (Exception e) {
				LogUtil.iT(TAG, "addView " + e);
				// When addView fails isAdded stays false, so the next show tries to add again.
				return;
			}
		}
		mRootView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mRootView.setVisibility(View.GONE);
	}

	public void destroy() {
		if (isAdded) {
			try {
				mWindowManager.removeViewImmediate(mRootView);
			} catch (Exception e) {
				LogUtil.iT(TAG, "removeView " + e);
			}
			isAdded = false;
		}
	}
}
