package com.dm.codelib.utils;

import android.app.Activity;
import android.content.Context;

public class ActivityUtil {

	/**
	 * False once the context is an Activity that is finishing or gone.
	 */
	public static boolean exists(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return true;
	}
}
