package com.dm.host;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.dm.llbx.service.ResidentServiceUtil;

/**
 * The host app's resident service; ResidentServiceUtil does the work.
 */
public class ResidentService extends Service {
	private ResidentServiceUtil util;
	// ResidentServiceUtil.onConfigurationChanged calls back here when it is done.
	private boolean inConfigurationChanged;

	@Override
	public void onCreate() {
		super.onCreate();
		util = new ResidentServiceUtil(this);
		util.onCreate();
	}

	/**
	 * Sticky, so the system restarts the service with a null intent, which re-runs the saved
	 * commands.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		util.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		util.onDestroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return util.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return util.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		util.onRebind(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (inConfigurationChanged) {
			super.onConfigurationChanged(newConfig);
			return;
		}
		inConfigurationChanged = true;
		try {
			util.onConfigurationChanged(newConfig);
		} finally {
			inConfigurationChanged = false;
		}
	}
}
