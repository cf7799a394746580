package com.dm.codelib.utils;

import android.util.Log;

public class LOG {
	private static final String TAG = "dm_llbx";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
