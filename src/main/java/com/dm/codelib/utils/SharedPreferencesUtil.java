package com.dm.codelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values of the SDK live in one preferences file.
 */
public class SharedPreferencesUtil {
	private static final String NAME = "dm_llbx";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return get(context).getLong(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}
}
