package com.dm.llbx.other;

import android.content.Context;

import com.dm.llbx.info.AppInfo;

import java.util.ArrayList;

/**
 * Stand-in for a partner SDK's check of the ads, which has no service here: every ad passes.
 */
public class OtherSdk {

	public interface TasksListener {
		void ok(ArrayList<AppInfo> list);
	}

	public interface TaskListener {
		void ok(AppInfo info);
	}

	public static void checkJDs(Context context, ArrayList<AppInfo> list, TasksListener listener) {
		listener.ok(list);
	}

	/**
	 * Calls back with the first ad, or null when there is none.
	 */
	public static void checkJDsOnlyOne(Context context, ArrayList<AppInfo> list,
			TaskListener listener) {
		listener.ok(list == null || list.isEmpty() ? null : list.get(0));
	}
}
