package com.dm.llbx.common;

import android.content.Context;

import com.dm.codelib.utils.SharedPreferencesUtil;

/**
 * Settings kept as text in the preferences.
 */
public class SDKStringCacheUtil {

	/**
	 * The saved text of key as a number, or defValue when there is none or it isn't one.
	 */
	public static long getLong(String key, long defValue, Context context) {
		try {
			return Long.parseLong(SharedPreferencesUtil.getString(context, key, "").trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
