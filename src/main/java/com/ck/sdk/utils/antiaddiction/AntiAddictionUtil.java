/*
 * Runs a repeating play-time upload for users whose stored real-name status is not "1", and ties
 * it to the app's visibility. init stores the context, registers an activity callback with the SDK
 * and starts the task. The callback pauses uploads when the app leaves the foreground and resumes
 * them on the next start. The handler and runnable are shared singleton state: the runnable
 * reposts itself, and stopTask clears both so that the next start rebuilds them.
 */
package com.ck.sdk.utils.antiaddiction;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.List;

/**
 * 应用防沉迷
 *
 */
public class AntiAddictionUtil {

	protected static final String TAG = AntiAddictionUtil.class.getSimpleName();

	private Context context;
	private Handler handler;
	/**
	 * Preference key read here and by the uploader; "1" means verified, and the default "0" keeps
	 * the task running.
	 */
	public static final String user_auth_status = "user_auth_status";
	private AntiaddiUploadRunable antiaddiUploadRunable;
	/**
	 * Set by the callback so that only the first onStart after a background stop re-posts the
	 * upload.
	 */
	public static boolean isActive = false;

	private static AntiAddictionUtil instance;

	public static AntiAddictionUtil getInstance() {
		if (null == instance) {
			instance = new AntiAddictionUtil();
		}
		return instance;
	}

	/**
	 * 初始化防沉迷
	 * 
	 */
	public void init(Context context) {
		this.context = context;

		CKSDK.getInstance().setActivityCallback(activityCallbackAdapter);


		initTask();

	}

	/**
	 * Posts the uploader on the main looper. When a handler and runnable already exist, their
	 * pending posts are removed first so only one upload chain runs. With a null context nothing
	 * starts.
	 */
	private void initTask() {
		LogUtil.iT(TAG, user_auth_status +" = "+ SPUtil.getString(context, user_auth_status, "0"));
		// 如果没有实名认证，启动任务
		if (context != null && !"1".equals(SPUtil.getString(context, user_auth_status, "0"))) {
			LogUtil.iT(TAG, "begin upload time task");
			if (handler != null && antiaddiUploadRunable != null) {
				LogUtil.iT(TAG, "handler 正在运行，先停止任务,再启动任务");
				handler.removeCallbacks(antiaddiUploadRunable);
			} else {
				handler = new Handler(context.getMainLooper());
				antiaddiUploadRunable = new AntiaddiUploadRunable(handler,
						context);
			}
			handler.post(antiaddiUploadRunable);
		}
	}

	/**
	 * True only when a running process named after the package has foreground importance; a null
	 * process list counts as background.
	 */
	private boolean isAppOnForeground(Context context) {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Unlike stopHandler, this drops the handler and runnable, so a later onStart falls through to
	 * initTask and re-checks the auth status.
	 */
	public void stopTask() {
		stopHandler();
		handler = null;
		antiaddiUploadRunable = null;
	}

	private void stopHandler() {
		LogUtil.iT(TAG, "stopHandler");
		if (handler != null && antiaddiUploadRunable != null) {
			handler.removeCallbacks(antiaddiUploadRunable);
		}
	}

	ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter(){
		@Override
		public void onStop() {
			// onStop can fire while another activity of the app is still visible, so uploads pause
			// only once the whole process has left the foreground; the handler and runnable are
			// kept for reuse.
			if (isAppOnForeground(context)) {
				LogUtil.iT(TAG, "应用还在前台");
			} else {
				isActive = false;
				// 停止定时上报
				stopHandler();
			}
		}

		@Override
		public void onStart() {
			if (!isActive) {
				isActive = true;
				// Uploads need role data; without it nothing is posted, yet isActive stays true.
				if (CKUser.getInstance().getExtraData() != null) {
					if (handler != null && antiaddiUploadRunable != null) {
						handler.postDelayed(antiaddiUploadRunable, 0);
					} else {
						initTask();
					}
				}
			}
		}
	};


}
