package com.dm.codelib.download;

import android.app.NotificationManager;
import android.content.Context;

import com.dm.codelib.utils.AppUtil;

/**
 * The progress notification of a download, one per download id.
 */
public class DownloadNotifyView {
	private Context context;
	private NotificationManager nm;

	public DownloadNotifyView(Context context) {
		this.context = context;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Shows or updates the notification of download id at percent; at 100 it may be swiped away.
	 */
	public void showDownloadView(int id, String name, int percent) {
		nm.notify(id, AppUtil.getNotifiBuilder(context).setContentTitle(name)
				.setContentText(percent + "%").setProgress(100, percent, false)
				.setOngoing(percent < 100).build());
	}

	public void closeDownloadView(int id) {
		nm.cancel(id);
	}
}
