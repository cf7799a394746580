package com.dm.llbx.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dm.codelib.download.DownloadDB;
import com.dm.codelib.download.DownloadInfo;
import com.dm.codelib.download.DownloadNotifyView;
import com.dm.codelib.utils.AppUtil;
import com.dm.codelib.utils.LOG;
import com.dm.codelib.utils.TextUtil;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.info.ConFigFile;
import com.dm.llbx.thread.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Acts on a tap on an ad: opens the app when it is installed, downloads and installs it for the
 * package-checked types "1", "5" and "104", and opens the ad's link for any other type.
 */
public class ViewOm {

	public static void setBaseView(final Context context, View view, final AppInfo info,
			final int pageId) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processClick(context, info, pageId, false);
			}
		});
	}

	/**
	 * Shows whether a tap opens the app or downloads it, and acts on a tap as setBaseView does.
	 */
	public static void setTextView(Context context, TextView textView, AppInfo info, int pageId) {
		textView.setText(isInstalled(context, info) ? "打开" : "下载");
		setBaseView(context, textView, info, pageId);
	}

	/**
	 * Reports the click, then acts on it. isService is true when called from a service or a
	 * notification, so the activities it starts get a task of their own.
	 */
	public static void processClick(Context context, AppInfo info, int pageId, boolean isService) {
		ADRecord.appOnClick(context, info.getAppId(), info.getAD_ID(), pageId);

		String type = info.getAppDoType();
		Intent intent = null;
		if (isInstalled(context, info)) {
			intent = context.getPackageManager().getLaunchIntentForPackage(
					info.getAppPackageName());
		} else if ("1".equals(type) || "5".equals(type) || "104".equals(type)) {
			download(context, info, pageId, isService);
		} else if (TextUtil.notNull(info.getAppDownloadUrl())) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAppDownloadUrl()));
		}
		startActivity(context, intent, isService);
	}

	private static boolean isInstalled(Context context, AppInfo info) {
		return TextUtil.notNull(info.getAppPackageName())
				&& AppUtil.checkApkExist(context, info.getAppPackageName());
	}

	private static void startActivity(Context context, Intent intent, boolean isService) {
		if (intent != null) {
			if (isService)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Downloads the APK in the background to "<SD apk path>/<name>.apk" with a progress
	 * notification whose id is the ad's app id, records the download, reports it and opens the
	 * installer.
	 */
	private static void download(final Context context, final AppInfo info, final int pageId,
			final boolean isService) {
		final int id = Integer.parseInt(info.getAppId());
		final File apk = new File(ConFigFile.getSD_ApkPath(context), info.getAppName() + ".apk");
		final DownloadNotifyView notifyView = new DownloadNotifyView(context);
		final Handler handler = new Handler(Looper.getMainLooper());
		notifyView.showDownloadView(id, info.getAppName(), 0);
		ThreadPoolUtil.doThread(new Runnable() {
			public void run() {
				if (!save(info.getAppDownloadUrl(), apk, notifyView, id, info.getAppName())) {
					notifyView.closeDownloadView(id);
					return;
				}
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.setId(info.getAppId());
				downloadInfo.setAdid(info.getAD_ID());
				downloadInfo.setPageid(pageId);
				downloadInfo.setName(info.getAppName());
				downloadInfo.setPackageName(info.getAppPackageName());
				DownloadDB db = new DownloadDB(context);
				db.saveDownloadInfo(downloadInfo);
				db.close();

				ADRecord.appDownload(context, info.getAD_ID(), info.getAppId(), pageId);

				final Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(
						Uri.fromFile(apk), "application/vnd.android.package-archive");
				handler.post(new Runnable() {
					public void run() {
						startActivity(context, intent, isService);
					}
				});
			}
		});
	}

	private static boolean save(String url, File file, DownloadNotifyView notifyView, int id,
			String name) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				int length = conn.getContentLength();
				long done = 0;
				int shown = 0;
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					int percent = length > 0 ? (int) (done * 100 / length) : 0;
					if (percent > shown) {
						shown = percent;
						notifyView.showDownloadView(id, name, percent);
					}
				}
			} finally {
				conn.disconnect();
			}
			notifyView.showDownloadView(id, name, 100);
			return true;
		} catch (Exception e) {
			LOG.v("download " + url + " " + e);
			file.delete();
			return false;
		}
	}
}
