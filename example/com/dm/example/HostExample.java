package com.dm.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.host.EntranceActivity;
import com.dm.host.ResidentService;
import com.dm.llbx.view.AppStartDialog;
import com.dm.llbx.view.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: does a host app's part under Robolectric against the ad server named in
 * the manifest (the stand-in on http://localhost:8080) and prints what the SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 60; i++) { // 3 s
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void printTexts(String prefix, View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(prefix + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(prefix, ((ViewGroup) v).getChildAt(i));
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.setupActivity(EntranceActivity.class);
		BannerView banner = new BannerView(activity, BannerView.TYPE_BULE_VIEW);
		activity.setContentView(banner);
		AppStartDialog dialog = new AppStartDialog(activity, 0, 5);
		dialog.show();
		settle();
		printTexts("banner shows: ", banner);
		System.out.println("start-up dialog showing: " + dialog.isShowing());
		printTexts("start-up dialog shows: ", dialog.getWindow().getDecorView());
		settle();
		System.out.println("start-up dialog showing after 6 s: " + dialog.isShowing());

		Robolectric.buildService(ResidentService.class, new Intent().putExtra("command_mnv", 1))
				.create().startCommand(0, 1);
		settle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			printTexts("main notification shows: ", n.contentView.apply(activity, null));
	}
}
