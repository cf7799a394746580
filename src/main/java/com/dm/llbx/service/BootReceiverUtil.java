package com.dm.llbx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dm.codelib.utils.LOG;
import com.dm.codelib.utils.TextUtil;
import com.dm.llbx.common.OmAction;

/**
 * Handles the broadcasts forwarded by the wrapped receiver. Every wake-up action only re-checks
 * the resident service, and package events pass on the bare package name.
 */
public class BootReceiverUtil {
	private BroadcastReceiver mBroadcastReceiver;

	public BootReceiverUtil(BroadcastReceiver mBroadcastReceiver) {
		this.mBroadcastReceiver = mBroadcastReceiver;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			LOG.v("onReceive==" + action);
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				OmAction.checkResidentService(context);
			} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				LOG.v("网络切换");
				OmAction.checkResidentService(context);
			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
				LOG.v("解锁");
				OmAction.checkResidentService(context);
			} else if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
				LOG.v("收到短信");
				OmAction.checkResidentService(context);
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString();
				LOG.v("安装了" + packageName);
				if (TextUtil.notNull(packageName)) {
					// getDataString gives a URI such as "package:com.example.app"; the scheme
					// prefix is stripped so OmAction gets only "com.example.app".
					if (packageName.startsWith("package:")) {
						packageName = packageName.replace("package:", "");
					}
                    //安装常驻服务地址的包
					OmAction.installResidentService(context, packageName);
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				String packageName = intent.getDataString();
				LOG.v("替换了" + packageName);
				if (TextUtil.notNull(packageName)) {
					if (packageName.startsWith("package:")) {
						packageName = packageName.replace("package:", "");
					}
                    //安装常驻服务地址的包
                    OmAction.installResidentService(context, packageName);

				}
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// Removal goes through the same prefix stripping as install and replace, so all
				// three hand OmAction the same form of name.
				String packageName = intent.getDataString();
				LOG.v("卸载了" + packageName);
				if (TextUtil.notNull(packageName)) {
					if (packageName.startsWith("package:")) {
						packageName = packageName.replace("package:", "");
					}
					OmAction.uninstallResidentService(context, packageName);
                }
			}
		}
	}

}
