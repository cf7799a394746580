package com.dm.codelib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

	/**
	 * The name of the process in the foreground, or "" when none is known.
	 */
	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return info.processName;
			}
		}
		return "";
	}
}
