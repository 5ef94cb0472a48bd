/*
 * Keeps one floating button by binding FloatViewService to the current activity, and the service's
 * FloatBinder builds the button on that activity once connected. isCreate records whether the bind
 * succeeded. mBinder is non-null only while connected. showWhenBound holds the last show or hide
 * request, so a show made before connecting is applied on connect.
 */
package com.ck.sdk.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ck.sdk.account.service.FloatViewService;
import com.ck.sdk.utils.LogUtil;

/**
 * 绑定 FloatViewService 并通过它的 FloatBinder 创建、显示、隐藏和移除悬浮按钮.
 * 绑定完成前的显示请求在连接后补上.
 */
public class FloatPresentImpl {
	private static final String TAG = FloatPresentImpl.class.getSimpleName();
	private static FloatPresentImpl instance;
	private Activity mActivity;
	private FloatViewService.FloatBinder mBinder;
	private boolean isCreate = false;
	private boolean showWhenBound = false;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.iT(TAG, "onServiceConnected " + service);
			// A binder of any other type is ignored, which leaves mBinder null so show and hide do
			// nothing.
			if (service instanceof FloatViewService.FloatBinder) {
				mBinder = (FloatViewService.FloatBinder) service;
				mBinder.createFloat(mActivity);
				if (showWhenBound) {
					mBinder.show();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBinder = null;
		}
	};

	private FloatPresentImpl() {
	}

	public static FloatPresentImpl getInstance() {
		if (instance == null) {
			instance = new FloatPresentImpl();
		}
		return instance;
	}

	public void CreateFloat(Activity activity) {
		// If the same activity is already bound there is nothing to do. A different activity first
		// tears down the old binding, so the button is rebuilt on the new one.
		if (isCreate && mActivity == activity) {
			return;
		}
		if (isCreate) {
			destoryFloat();
		}
		mActivity = activity;
		Intent intent = new Intent(activity, FloatViewService.class);
		// If bindService returns false, isCreate stays false, so a later call tries again.
		isCreate = activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		LogUtil.iT(TAG, "bindService " + isCreate);
	}

	public boolean isCreateFloat() {
		return isCreate;
	}

	public void showFloat() {
		showWhenBound = true;
		if (mBinder != null) {
			mBinder.show();
		}
	}

	public void hideFloat(Activity activity) {
		// Clearing the flag also stops a pending connection from showing the button.
		showWhenBound = false;
		if (mBinder != null) {
			mBinder.hide();
		}
	}

	public void destoryFloat() {
		showWhenBound = false;
		if (mBinder != null) {
			// The button is removed before unbinding, and the binder is cleared so show and hide
			// do nothing until a new connection.
			mBinder.removeFloat();
			mBinder = null;
		}
		if (isCreate && mActivity != null) {
			try {
				mActivity.unbindService(mConnection);
			} catch (IllegalArgumentException e) {
				// unbindService throws IllegalArgumentException when the connection is not
				// registered; that is logged and ignored here.
				LogUtil.iT(TAG, "unbindService " + e);
			}
		}
		isCreate = false;
	}
}
