package com.dm.codelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * The active connection's type, such as "WIFI" or "MOBILE", or "" with none.
	 */
	public static String getNetWork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			String name = info == null ? null : info.getTypeName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}
