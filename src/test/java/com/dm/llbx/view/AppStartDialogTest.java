/*
 * Robolectric tests show AppStartDialog on an EntranceActivity after serving one ad under
 * "appstart", find its views by resource name, and check report(2, 1) after display; the second
 * test also checks report(3, 1) after a tap.
 */
package com.dm.llbx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.host.EntranceActivity;
import com.dm.llbx.BaseTest;
import com.dm.llbx.common.App;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartDialogTest extends BaseTest {

	/**
	 * Ids are resolved by name at run time through App.getIdByName, so lookups depend only on the
	 * resource names.
	 */
	private <T extends View> T find(AppStartDialog dialog, String id) {
		return dialog.findViewById(App.getIdByName(app, "id", id));
	}

	@Test
	public void showsPictureAndSidePanelThenClosesAfterSeconds() throws Exception {
		serve("appstart", ad(1, "103"));
		// With 1 as the third argument the dialog is expected to close by itself, while the other
		// test passes 30 and closes it by a tap.
		AppStartDialog dialog = new AppStartDialog(Robolectric.setupActivity(EntranceActivity.class), 0, 1);
		dialog.show();
		ImageView remote = find(dialog, "dm_appstart_main_img_remote");
		ImageView side = find(dialog, "dm_appstart_lay_jd_left_img");
		waitFor(() -> remote.getDrawable() != null && side.getDrawable() != null);
		assertEquals(View.VISIBLE, find(dialog, "dm_appstart_main_jd_con").getVisibility());
		assertEquals("App1", ((TextView) find(dialog, "dm_appstart_lay_jd_right_up_text")).getText().toString());
		report(2, 1);
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void otherTypeHidesSidePanelAndTapClosesAndActs() throws Exception {
		serve("appstart", ad(2, "0"));
		Activity activity = Robolectric.setupActivity(EntranceActivity.class);
		AppStartDialog dialog = new AppStartDialog(activity, 0, 30);
		dialog.show();
		report(2, 1);
		assertEquals(View.GONE, find(dialog, "dm_appstart_main_jd_con").getVisibility());

		find(dialog, "dm_appstart_all_con").performClick();
		assertFalse(dialog.isShowing());
		// The tap opens the served ad's APK address on the test server.
		assertEquals(Uri.parse(base + "/app2.apk"), shadowOf(activity).getNextStartedActivity().getData());
		report(3, 1);
	}
}
