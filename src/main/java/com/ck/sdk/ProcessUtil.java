/*
 * Finds the current process's name by matching this process id against the system's list of
 * running app processes. Returns null when no entry matches or when the lookup throws.
 */
package com.ck.sdk;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtil {

	/**
	 * 获取进程号对应的进程名
	 * 
	 * @return 进程名
	 */
	public static String getProcessName(Context context) {
		String sCurProcessName = null;

		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// If the list is null, iterating it throws a NullPointerException, which the catch
			// below absorbs, so the method returns null.
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					sCurProcessName = appProcess.processName;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sCurProcessName;
	}
}
