package com.dm.codelib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class AppUtil {
	private static final String CHANNEL_ID = "dm_llbx";

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Collapses the notification shade after a tap on a notification's own button. From API 31
	 * the system does this itself and refuses the broadcast.
	 */
	public static void closeNotifi(Context context) {
		if (Build.VERSION.SDK_INT < 31) {
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}

	/**
	 * Package names of the installed home screens (launchers).
	 */
	public static ArrayList<String> getHomeApps(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY)) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	private static Bundle getMeta(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The manifest meta-data value of name, or 0 when it is not there.
	 */
	public static int getMetaInt(Context context, String name) {
		Bundle meta = getMeta(context);
		return meta == null ? 0 : meta.getInt(name);
	}

	/**
	 * The manifest meta-data value of name, or "" when it is not there.
	 */
	public static String getMetaString(Context context, String name) {
		Bundle meta = getMeta(context);
		Object value = meta == null ? null : meta.get(name);
		return value == null ? "" : value.toString();
	}

	/**
	 * A notification builder on the SDK's channel, with the host app's icon.
	 */
	public static Notification.Builder getNotifiBuilder(Context context) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "llbx",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		return builder.setSmallIcon(context.getApplicationInfo().icon);
	}
}
