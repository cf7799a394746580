package com.dm.llbx.common;

import android.content.Context;
import android.content.Intent;

import com.dm.host.ResidentService;
import com.dm.llbx.service.ResidentServiceUtil;

/**
 * Starts the resident service with a "command".
 */
public class OmAction {

	public static void checkResidentService(Context context) {
		context.startService(getIntent(context, ResidentServiceUtil.ACTION_CHECK));
	}

	public static void installResidentService(Context context, String packageName) {
		context.startService(getIntent(context, ResidentServiceUtil.ACTION_INSTALL)
				.putExtra("packageName", packageName));
	}

	public static void uninstallResidentService(Context context, String packageName) {
		context.startService(getIntent(context, ResidentServiceUtil.ACTION_UNINSTALL)
				.putExtra("packageName", packageName));
	}

	private static Intent getIntent(Context context, int command) {
		return new Intent(context, ResidentService.class).putExtra("command", command);
	}
}
