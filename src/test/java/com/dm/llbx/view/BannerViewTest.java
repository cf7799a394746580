/*
 * Robolectric tests check that each BannerView type inflates one child filled from ads served
 * under "banner", with report(2, page) on display and report(3, page) after a tap; they also cover
 * the double type with one ad, choosing the type from a layout tag, and canShow answering through
 * its callback.
 */
package com.dm.llbx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.host.EntranceActivity;
import com.dm.llbx.BaseTest;
import com.dm.llbx.common.App;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerViewTest extends BaseTest {

	/**
	 * A depth-first search that tests the view itself before its children and stops at the first
	 * match.
	 */
	private static boolean has(View v, Predicate<View> p) {
		if (p.test(v))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (has(((ViewGroup) v).getChildAt(i), p))
					return true;
		return false;
	}

	private static boolean hasText(View v, String text) {
		return has(v, x -> x instanceof TextView && ((TextView) x).getText().toString().equals(text));
	}

	private View shown(BannerView banner) {
		// The banner is ready once it holds exactly one child, the inflated ad view.
		waitFor(() -> banner.getChildCount() == 1);
		return banner.getChildAt(0);
	}

	@Test
	public void eachTypeShowsAdReportsItAndActsOnTap() throws Exception {
		serve("banner", ad(1, "0"), ad(2, "0"));
		Activity activity = Robolectric.setupActivity(EntranceActivity.class);
		String[] types = { BannerView.TYPE_BULE_VIEW, BannerView.TYPE_WHITE_VIEW, BannerView.TYPE_FULL_IMG_VIEW,
				BannerView.TYPE_DOUBLE_VIEW, BannerView.TYPE_TWHP_VIEW, BannerView.TYPE_ICON_VIEW };
		// Pages pair with types by index; for example the white type at index 1 expects page 101.
		int[] pages = { 10, 101, 102, 103, 104, 105 };
		int go = App.getIdByName(app, "id", "dm_banner_bom_img_go");
		for (int i = 0; i < types.length; i++) {
			View v = shown(new BannerView(activity, types[i], true, 8));
			// The go button image is excluded, so only an ad picture holding a BitmapDrawable ends
			// the wait.
			waitFor(() -> has(v, x -> x instanceof ImageView && x.getId() != go
					&& ((ImageView) x).getDrawable() instanceof BitmapDrawable));
			// Indexes 2 and 5, the full-image and icon types, skip the name and slogan check.
			if (i != 2 && i != 5) {
				assertTrue(types[i], hasText(v, "App1") && hasText(v, "Slogan1"));
			}
			// Only the double type at index 3 reports both served ads, as "10#20#".
			assertEquals(i == 3 ? "10#20#" : "10", report(2, pages[i]).params.get("showAdId"));

			View tap = i == 3 ? v.findViewById(App.getIdByName(app, "id", "dm_double_banner_bom_cont_1")) : v;
			tap.performClick();
			report(3, pages[i]);
		}
		assertTrue(hasText(shown(new BannerView(activity, BannerView.TYPE_DOUBLE_VIEW)), "App2"));
	}

	@Test
	public void doubleWithOneAdFallsBackToWhite() throws Exception {
		serve("banner", ad(1, "0"));
		// With one ad the double type reports page 101, the white type's page.
		View v = shown(new BannerView(app, BannerView.TYPE_DOUBLE_VIEW));
		assertTrue(hasText(v, "App1"));
		report(2, 101);
	}

	@Test
	public void layoutTagChoosesType() throws Exception {
		serve("banner", ad(1, "0"));
		BannerView banner = new BannerView(app, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.tag, BannerView.TYPE_ICON_VIEW).build());
		assertTrue(shown(banner) instanceof ImageView);
		report(2, 105);
	}

	@Test
	public void canShowAnswersByFetchedAds() throws Exception {
		List<Boolean> answers = new ArrayList<Boolean>();
		serve("banner", ad(1, "4"));
		BannerView.canShow(app, answers::add);
		waitFor(() -> answers.size() == 1);
		serve("banner", ad(1, "7"));
		BannerView.canShow(app, answers::add);
		waitFor(() -> answers.size() == 2);
		// With the server stopped the fetch fails, and the third answer is false.
		server.stop();
		BannerView.canShow(app, answers::add);
		waitFor(() -> answers.size() == 3);
		assertEquals("[true, false, false]", answers.toString());
	}
}
