package com.dm.codelib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app's own version.
 */
public class VersionUtil {

	private static PackageInfo getInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVerName(Context context) {
		PackageInfo info = getInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVerCode(Context context) {
		PackageInfo info = getInfo(context);
		return info == null ? 0 : info.versionCode;
	}
}
