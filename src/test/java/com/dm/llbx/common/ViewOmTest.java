/*
 * Checks what a tap on an ad does through ViewOm: an installed app is launched, a download ad
 * fetches its APK from the test server, shows a progress notification and opens the installer, and
 * a link ad opens its URL. Each tap is also checked for the click or download report it sends and,
 * for a download, the record kept for the later install report.
 */
package com.dm.llbx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.dm.codelib.download.DownloadInfo;
import com.dm.host.EntranceActivity;
import com.dm.llbx.BaseTest;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.info.ConFigFile;
import com.dm.llbx.service.ResidentServiceUtil;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewOmTest extends BaseTest {

	/**
	 * Parses BaseTest.ad's JSON with the same method the SDK uses for server replies.
	 */
	private AppInfo info(int id, String type) throws Exception {
		return ADInfoHelper.getAppInfo(new JSONObject(ad(id, type)));
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tapOnInstalledAppOpensIt() throws Exception {
		// The package is installed and given a launcher activity, which the tap is expected to
		// start.
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.app1";
		shadowOf(app.getPackageManager()).installPackage(pkg);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg.packageName;
		ri.activityInfo.name = "Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg.packageName), ri);
		TextView text = new TextView(app);
		ViewOm.setTextView(app, text, info(1, "1"), 104);
		assertEquals("打开", text.getText().toString());

		text.performClick();
		assertEquals("com.example.app1", started().getComponent().getPackageName());
		// The click goes out as type 3 on the page passed to setTextView, 104.
		assertEquals("1", report(3, 104).params.get("showProductId"));
	}

	@Test
	public void tapOnDownloadAdDownloadsAndInstalls() throws Exception {
		// The server serves a 20000-byte APK; the saved file must arrive at that exact length.
		Files.write(new File(folder, "app5.apk").toPath(), new byte[20000]);
		Activity activity = Robolectric.setupActivity(EntranceActivity.class);
		TextView text = new TextView(activity);
		ViewOm.setTextView(activity, text, info(5, "5"), 104);
		assertEquals("下载", text.getText().toString());

		text.performClick();
		// The download runs on a pool thread, so the installer Intent appears only after the
		// looper is pumped until it arrives.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = started();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The APK is saved under the ad's app name, App5.apk, in the SDK's apk folder.
		File apk = new File(ConFigFile.getSD_ApkPath(app), "App5.apk");
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals(20000, apk.length());
		// The progress notification's id is the app id, 5.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5));
		// Takes the click report off the log; the download report, type 4, follows with ad id 50.
		report(3, 104);
		assertEquals("50", report(4, 104).params.get("showAdId"));
		// The download is kept by package name with its app id and page, so a later package-added
		// broadcast can report the install.
		DownloadInfo d = ResidentServiceUtil.getInstallDownloadInfo(app, "com.example.app5");
		assertEquals("5", d.getId());
		assertEquals(104, d.getPageid());
	}

	@Test
	public void tapOnLinkAdOpensLinkInNewTaskFromService() throws Exception {
		// The final true means the call comes from a service context, where the view Intent needs
		// FLAG_ACTIVITY_NEW_TASK to start.
		ViewOm.processClick(app, info(2, "0"), 15, true);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(base + "/app2.apk"), intent.getData());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
