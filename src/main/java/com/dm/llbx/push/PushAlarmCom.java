package com.dm.llbx.push;

import android.content.Context;

public class PushAlarmCom {

	/**
	 * The broadcast that the push alarm sends; scoped to the host app's package.
	 */
	public static String getPUSH_ALARM_ACTION(Context context) {
		return context.getPackageName() + ".dm.PUSH_ALARM";
	}
}
