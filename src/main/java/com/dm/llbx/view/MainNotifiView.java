package com.dm.llbx.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.dm.codelib.utils.AppUtil;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.info.AppInfo;

import java.util.ArrayList;

/**
 * The main notification: up to four ads in one ongoing notification. Its taps go to the resident
 * service as the actions below, which ResidentServiceUtil.onStartCommand handles.
 */
public class MainNotifiView {
	// Kept apart from the download notifications, whose ids are app ids.
	private static final int NOTIFI_ID = Integer.MAX_VALUE - 1;

	/**
	 * True makes the notification the service's foreground notification.
	 */
	public boolean willStartMNT = false;

	private Service mService;
	private NotificationManager nm;

	public MainNotifiView(Service mService) {
		this.mService = mService;
		nm = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static String getACTION_Click(Context context, int index) {
		return context.getPackageName() + ".dm.MNV_CLICK_" + index;
	}

	public static String getACTION_Close(Context context) {
		return context.getPackageName() + ".dm.MNV_CLOSE";
	}

	public static String getACTION_JustClose(Context context) {
		return context.getPackageName() + ".dm.MNV_JUSTCLOSE";
	}

	public static String getACTION_Any(Context context) {
		return context.getPackageName() + ".dm.MNV_ANY";
	}

	private PendingIntent getPendingIntent(Intent intent) {
		intent.setClass(mService, mService.getClass());
		return PendingIntent.getService(mService, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Shows the first four ads of list, each tap sending its index as "infoIndex", and reports
	 * the show.
	 */
	public void showView(ArrayList<AppInfo> list) {
		RemoteViews rv = new RemoteViews(mService.getPackageName(),
				App.getIdByName(mService, "layout", "dm_mnv_main"));
		for (int i = 0; i < 4; i++) {
			int itemId = App.getIdByName(mService, "id", "dm_mnv_item_" + i);
			if (i < list.size()) {
				rv.setTextViewText(itemId, list.get(i).getAppName());
				rv.setOnClickPendingIntent(itemId, getPendingIntent(new Intent(
						getACTION_Click(mService, i)).putExtra("infoIndex", i)));
			} else {
				rv.setViewVisibility(itemId, View.GONE);
			}
		}
		rv.setOnClickPendingIntent(App.getIdByName(mService, "id", "dm_mnv_close"),
				getPendingIntent(new Intent(getACTION_Close(mService))));

		Notification notification = AppUtil.getNotifiBuilder(mService).setOngoing(true)
				.setContent(rv)
				.setContentIntent(getPendingIntent(new Intent(getACTION_Any(mService))
						.putExtra("info", list.get(0))))
				.setDeleteIntent(getPendingIntent(new Intent(getACTION_JustClose(mService))))
				.build();
		if (willStartMNT) {
			mService.startForeground(NOTIFI_ID, notification);
		} else {
			nm.notify(NOTIFI_ID, notification);
		}

		ArrayList<ArrayList<AppInfo>> arr = new ArrayList<ArrayList<AppInfo>>();
		arr.add(list);
		ADRecord.appShow(mService, arr, ADRecord.PAGEID_MIANNOTIFICATION);
	}

	/**
	 * Removes the notification and takes the service out of the foreground.
	 */
	public void closeView() {
		mService.stopForeground(true);
		nm.cancel(NOTIFI_ID);
	}

	/**
	 * Only removes the notification.
	 */
	public void doCloseView() {
		nm.cancel(NOTIFI_ID);
	}
}
