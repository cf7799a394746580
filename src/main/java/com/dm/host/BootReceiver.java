package com.dm.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dm.llbx.service.BootReceiverUtil;

/**
 * The host app's receiver for the system broadcasts; BootReceiverUtil does the work.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new BootReceiverUtil(this).onReceive(context, intent);
	}
}
