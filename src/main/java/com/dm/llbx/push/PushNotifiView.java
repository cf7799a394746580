package com.dm.llbx.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dm.codelib.utils.AppUtil;
import com.dm.llbx.common.ADInfoHelper;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.thread.GetPushInfoThread;
import com.dm.llbx.thread.ThreadPoolUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The push notification: one ad from the server; its tap sends the push-click broadcast, which
 * the resident service hands to ViewOm.
 */
public class PushNotifiView {
	// Kept apart from the download notifications, whose ids are app ids.
	private static final int NOTIFI_ID = Integer.MAX_VALUE - 2;

	private Context context;

	public PushNotifiView(Context context) {
		this.context = context;
	}

	public static String getACTION_PUSHCLICK(Context context) {
		return context.getPackageName() + ".dm.PUSH_CLICK";
	}

	/**
	 * Fetches the push ads and shows one of them; nothing shows when none can be shown.
	 */
	public void show() {
		ThreadPoolUtil.doThread(new GetPushInfoThread(handler, App.getUserBaseDeviceInfo(context),
				context));
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					AppInfo info = ADInfoHelper.getRollShowAppInfo(context,
							new JSONArray((String) msg.obj));
					if (info != null)
						showNotifi(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void showNotifi(AppInfo info) {
		Intent intent = new Intent(getACTION_PUSHCLICK(context))
				.setPackage(context.getPackageName()).putExtra("info", info)
				.putExtra("type", ADRecord.PAGEID_BASICPUSH);
		Notification notification = AppUtil.getNotifiBuilder(context)
				.setContentTitle(info.getAppName()).setContentText(info.getAppMs())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				NOTIFI_ID, notification);
		ADRecord.appShow(context, info, ADRecord.PAGEID_BASICPUSH);
	}
}
