/*
 * Drives the host's resident service through its start commands, broadcasts and timed checks, end
 * to end against the test ad server: floating view, desktop window, main notification, push
 * notification and install and uninstall reports. Each test starts ResidentService through a
 * ServiceController, feeds later commands as Intents with rising start ids, advances the main
 * looper for the service's periodic checks, and reads results from the shadows of the window,
 * notification, activity and package managers. Commands travel as int extras under keys such as
 * command_fl, command_xfc and command_mnv, and saved state lives in the "dm_llbx" preferences.
 */
package com.dm.llbx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dm.codelib.download.DownloadDB;
import com.dm.codelib.download.DownloadInfo;
import com.dm.codelib.download.DownloadNotifyView;
import com.dm.host.BootReceiver;
import com.dm.host.EntranceActivity;
import com.dm.host.ResidentService;
import com.dm.llbx.BaseTest;
import com.dm.llbx.common.App;
import com.dm.llbx.info.ConFigFile;
import com.dm.llbx.push.PushAlarmCom;
import com.dm.llbx.thread.RecodeThread;
import com.dm.llbx.view.MainNotifiView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ResidentServiceTest extends BaseTest {

	/**
	 * Creates the service and delivers intent as start id 1; later commands reuse the returned
	 * controller with start ids 2, 3 and so on.
	 */
	private ServiceController<ResidentService> start(Intent intent) {
		return Robolectric.buildService(ResidentService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Every view added through the WindowManager, so the floating view and the desktop window show
	 * up here while open.
	 */
	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ActivityManager am() {
		return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Writes into the same "dm_llbx" preferences the SDK reads, so a saved mode or command is in
	 * place before the service starts.
	 */
	private void setPrefs(String key, int value) {
		app.getSharedPreferences("dm_llbx", 0).edit().putInt(key, value).commit();
	}

	/** Puts component in front, its process in the foreground. */
	private ActivityManager.RunningTaskInfo top(ComponentName component) {
		// Both a task and a process are faked because the front app can be read from either; tests
		// later empty the task list to leave only the process.
		ActivityManager am = am();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = component;
		shadowOf(am).setTasks(Arrays.asList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				component.getPackageName(), 1, null);
		// Foreground importance lets this process alone count as the front app once no task is
		// listed.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Arrays.asList(process));
		return task;
	}

	@Test
	public void wakeUpBroadcastsStartServiceWithCheck() {
		// One broadcast at a time, so each getNextStartedService call pairs that action with its
		// own start, which must carry command ACTION_CHECK.
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, "android.net.conn.CONNECTIVITY_CHANGE",
				Intent.ACTION_USER_PRESENT, "android.provider.Telephony.SMS_RECEIVED" }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(ResidentService.class.getName(), started.getComponent().getClassName());
			assertEquals(ResidentServiceUtil.ACTION_CHECK, started.getIntExtra("command", 0));
		}
	}

	@Test
	public void packageBroadcastsReportInstallAndUninstall() throws Exception {
		// A saved download record, its APK and a progress notification under id 5 make up an
		// install the SDK started.
		DownloadInfo d = new DownloadInfo();
		d.setId("5");
		d.setAdid(50);
		d.setPageid(10);
		d.setName("App5");
		d.setPackageName("com.example.app5");
		DownloadDB db = new DownloadDB(app);
		db.saveDownloadInfo(d);
		db.close();
		File apk = new File(ConFigFile.getSD_ApkPath(app), "App5.apk");
		apk.createNewFile();
		new DownloadNotifyView(app).showDownloadView(5, "App5", 100);
		ServiceController<ResidentService> service = start(new Intent());

		// Resolution through the package manager proves the manifest routes the broadcast to
		// BootReceiver; onReceive is then called directly.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app5"));
		// Robolectric's own delivery drops the manifest's data scheme; Android's resolution keeps it.
		assertEquals(BootReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
		new BootReceiver().onReceive(app, added);
		// The receiver passes the package name on to the service in its start Intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.example.app5", started.getStringExtra("packageName"));
		// The service reports the install as type 5 on the saved page 10, deletes the APK and
		// cancels notification 5.
		service.withIntent(started).startCommand(0, 2);
		assertEquals("5", report(5, 10).params.get("showProductId"));
		assertFalse(apk.exists());
		assertNull(shadowOf(nm()).getNotification(5));

		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app5")));
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		// The uninstall goes out as type 6 with the saved ad id 50.
		assertEquals("50", report(6, 10).params.get("showAdId"));
	}

	@Test
	public void floatingViewOpensRotatesMovesAndCloses() throws Exception {
		// With saved mode 2 the view appears with no front app set up, unlike the mode-0 test
		// below.
		setPrefs("fl_nowmode", 2);
		serve("fl", ad(1, "0"), ad(2, "0"));
		// The view appears only once the "fl" fetch returns on a pool thread; its show is reported
		// as type 2 on page 16.
		ServiceController<ResidentService> service = start(new Intent().putExtra("command_fl", 360079649));
		waitFor(() -> windows().size() == 1);
		report(2, 16);
		View fl = windows().get(0);

		// This command reports a show at once; after 8 seconds of looper time the view turns to ad
		// 2 and reports "20#".
		service.withIntent(new Intent().putExtra("command_fl", 360079652)).startCommand(0, 2);
		report(2, 16);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals("20#", report(2, 16).params.get("showAdId"));

		// With atLeft the view lands at x 0.
		service.withIntent(new Intent().putExtra("command_fl", 360079664).putExtra("atLeft", true)
				.putExtra("percent", 50)).startCommand(0, 3);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) fl.getLayoutParams();
		assertEquals(0, lp.x);

		// A tap on the view reports a click, type 3, on page 16.
		fl.performClick();
		report(3, 16);

		// This command closes the view and removes its window.
		service.withIntent(new Intent().putExtra("command_fl", 360079650)).startCommand(0, 4);
		assertTrue(windows().isEmpty());
	}

	@Test
	public void floatingViewInModeZeroShowsOnHostPagesButEntrance() throws Exception {
		// A host page other than the entrance activity is in front, which mode 0 accepts.
		ActivityManager.RunningTaskInfo task = top(new ComponentName(app, "com.dm.host.Other"));
		serve("fl", ad(1, "0"));
		ServiceController<ResidentService> service = start(new Intent().putExtra("command_fl", 360079649));
		waitFor(() -> windows().size() == 1);
		// Once the entrance activity is on top, a second of looper time lets the periodic check
		// remove the window.
		task.topActivity = new ComponentName(app, EntranceActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(windows().isEmpty());
		// With no task of its own, the host process in front counts as a host page.
		shadowOf(am()).setTasks(Arrays.asList());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, windows().size());
		service.withIntent(new Intent().putExtra("command_fl", 360079650)).startCommand(0, 2);
	}

	@Test
	public void mainNotificationShowsActsAndCloses() throws Exception {
		// Two ads fill two of the four slots, so slot 2 must be hidden.
		serve("mnf", ad(1, "0"), ad(2, "0"));
		// willStartMNT makes the notification the service's foreground notification, checked
		// below.
		ServiceController<ResidentService> service = start(new Intent().putExtra("command_mnv", 1)
				.putExtra("willStartMNT", true));
		waitFor(() -> shadowOf(nm()).getAllNotifications().size() == 1);
		// Both ads' ids go out in one show report on page 15.
		assertEquals("10#20#", report(2, 15).params.get("showAdId"));
		Notification n = shadowOf(nm()).getAllNotifications().get(0);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		// Inflates the RemoteViews so the items can be read and clicked the way the shade would.
		View v = n.contentView.apply(app, null);
		TextView item1 = v.findViewById(App.getIdByName(app, "id", "dm_mnv_item_1"));
		assertEquals("App2", item1.getText().toString());
		assertEquals(View.GONE, v.findViewById(App.getIdByName(app, "id", "dm_mnv_item_2")).getVisibility());

		// The item's PendingIntent starts the service with index 1; delivering it makes the
		// service open ad 2's link.
		item1.performClick();
		Intent tap = shadowOf(app).getNextStartedService();
		assertEquals(1, tap.getIntExtra("infoIndex", -1));
		service.withIntent(tap).startCommand(0, 2);
		assertEquals(Uri.parse(base + "/app2.apk"), shadowOf(app).getNextStartedActivity().getData());

		// Close removes the notification and saves command_mnv as 2.
		service.withIntent(new Intent(MainNotifiView.getACTION_Close(app))).startCommand(0, 3);
		assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
		assertEquals(2, app.getSharedPreferences("dm_llbx", 0).getInt("command_mnv", 0));
		setPrefs("command_mnv", 1);
		// Just-close also leaves command_mnv at 2, starting here from a saved 1.
		service.withIntent(new Intent(MainNotifiView.getACTION_JustClose(app))).startCommand(0, 4);
		assertEquals(2, app.getSharedPreferences("dm_llbx", 0).getInt("command_mnv", 0));
	}

	@Test
	public void restartAndCheckRerunSavedCommands() throws Exception {
		serve("mnf", ad(1, "0"));
		setPrefs("command_mnv", 1);
		// A null Intent, as on a system restart of the service, reruns the saved command_mnv 1 and
		// shows the notification.
		Robolectric.buildService(ResidentService.class).create().get().onStartCommand(null, 0, 1);
		waitFor(() -> shadowOf(nm()).getAllNotifications().size() == 1);

		// With the notification cleared, an ACTION_CHECK start shows it again from the same saved
		// command.
		nm().cancelAll();
		start(new Intent().putExtra("command", ResidentServiceUtil.ACTION_CHECK));
		waitFor(() -> shadowOf(nm()).getAllNotifications().size() == 1);
	}

	@Test
	public void desktopWindowShowsOnLauncherAndCloses() {
		// A launcher package is put in front and registered as the HOME handler, so the service
		// sees the home screen.
		ActivityManager.RunningTaskInfo task = top(new ComponentName("com.example.home", "Home"));
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.home";
		home.activityInfo.name = "Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);

		// The window appears after one idle with no fetch to wait for.
		ServiceController<ResidentService> service = start(new Intent().putExtra("command_xfc", 360079905));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, windows().size());
		// The window's tap starts the host app's launch activity.
		windows().get(0).performClick();
		assertEquals(EntranceActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With the host's own page on top, the next check removes the window; back on the
		// launcher, it is added again.
		task.topActivity = new ComponentName(app, EntranceActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(windows().isEmpty());

		task.topActivity = new ComponentName("com.example.home", "Home");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, windows().size());
		// This command closes the window.
		service.withIntent(new Intent().putExtra("command_xfc", 360079908)).startCommand(0, 2);
		assertTrue(windows().isEmpty());

		// With no task of its own, the launcher's process in front still counts as the launcher.
		shadowOf(am()).setTasks(Arrays.asList());
		// The window reopens while only the launcher's process is in front.
		service.withIntent(new Intent().putExtra("command_xfc", 360079905)).startCommand(0, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, windows().size());
		service.withIntent(new Intent().putExtra("command_xfc", 360079908)).startCommand(0, 4);
	}

	@Test
	public void widthChangeRelaysFloatingView() throws Exception {
		setPrefs("fl_nowmode", 2);
		serve("fl", ad(1, "0"));
		ServiceController<ResidentService> service = start(new Intent().putExtra("command_fl", 360079649));
		waitFor(() -> windows().size() == 1);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
		int x = lp.x;

		// Switching to landscape changes the screen width; the configuration change moves the view
		// to the new right edge, x = width - view width.
		RuntimeEnvironment.setQualifiers("+land");
		service.get().onConfigurationChanged(app.getResources().getConfiguration());
		lp = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
		assertEquals(app.getResources().getDisplayMetrics().widthPixels - lp.width, lp.x);
		assertTrue(lp.x != x);
		service.withIntent(new Intent().putExtra("command_fl", 360079650)).startCommand(0, 2);
	}

	@Test
	public void pushAlarmShowsAdAndTapActsOnIt() throws Exception {
		serve("push", ad(3, "0"));
		start(new Intent());
		// The push alarm broadcast, scoped to the app's package, makes the service fetch push ads
		// and post one notification.
		app.sendBroadcast(new Intent(PushAlarmCom.getPUSH_ALARM_ACTION(app)).setPackage(app.getPackageName()));
		waitFor(() -> shadowOf(nm()).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm()).getAllNotifications().get(0);
		assertEquals("App3", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Slogan3", n.extras.getString(Notification.EXTRA_TEXT));
		report(2, 8);

		// Sending the notification's PendingIntent delivers the push-click broadcast; the service
		// opens ad 3's link and reports a click on page 8.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse(base + "/app3.apk"), shadowOf(app).getNextStartedActivity().getData());
		report(3, 8);
	}

	@Test
	public void pushAlarmWithoutAdPostsNothing() {
		// No push ads are served here, so no notification may appear.
		start(new Intent());
		app.sendBroadcast(new Intent(PushAlarmCom.getPUSH_ALARM_ACTION(app)).setPackage(app.getPackageName()));
		// The stand-in logs the request before it replies: wait until the fetch thread has posted
		// the reply, then let PushNotifiView's handler take it.
		waitFor(() -> !server.requests.isEmpty() && Thread.getAllStackTraces().values().stream().noneMatch(
				stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(RecodeThread.class.getName()))));
		// Runs the handler only after the fetch thread has finished, so an empty shade means
		// nothing was posted rather than not yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
	}
}
