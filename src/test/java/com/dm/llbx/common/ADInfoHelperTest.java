/*
 * Checks how ADInfoHelper turns the server's JSON array into ads: which showform values and fields
 * make an ad showable, how an array is filtered in order with an optional cap, and how the two
 * single-pick helpers differ. Ads come from BaseTest.ad, with fields removed or spoiled where a
 * case needs it, and an installed package is registered through the package manager's shadow.
 */
package com.dm.llbx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.dm.llbx.BaseTest;
import com.dm.llbx.info.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ADInfoHelperTest extends BaseTest {

	/**
	 * Joins the ids with spaces so a whole filtered list compares as one string, e.g. "1 6 8 3".
	 */
	private static String ids(ArrayList<AppInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (AppInfo info : list)
			sb.append(info.getAppId()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void parsesAndFiltersArray() throws Exception {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.app5";
		// With com.example.app5 installed, ad 5 drops out of the result although its showform "5"
		// passes typeRules.
		shadowOf(app.getPackageManager()).installPackage(pkg);
		JSONObject noAppid = new JSONObject(ad(9, "0"));
		noAppid.remove("appid");
		JSONArray arr = new JSONArray("[" + ad(1, "0") + "," + ad(5, "5") + "," + ad(6, "104") + "," + ad(7, "9")
				+ "," + noAppid + "," + ad(8, "1") + "," + ad(3, "103") + "]");

		// Order is kept: of the seven entries, ad 5, the showform "9" ad and the ad without appid
		// drop out, leaving 1, 6, 8, 3.
		assertEquals("1 6 8 3", ids(ADInfoHelper.getCanShowAppInfoArray(app, arr)));
		// The cap of 2 keeps the first two survivors in array order.
		assertEquals("1 6", ids(ADInfoHelper.getCanShowAppInfoArray(app, arr, 2)));
		AppInfo first = ADInfoHelper.getCanShowAppInfo(app, arr);
		assertEquals("App1", first.getAppName());
		assertEquals(10, first.getAD_ID());
		assertEquals("com.example.app1", first.getAppPackageName());
	}

	@Test
	public void typeRules() throws Exception {
		// The first nine values pass and "7" and the empty value fail; i < 9 encodes that split.
		String[] types = { "0", "2", "3", "4", "6", "103", "1", "5", "104", "7", "" };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], i < 9, ADInfoHelper.canShow(app, new JSONObject(ad(1, types[i]))));
		}
		// Showform "1" also needs pkgname: the same ad without it fails.
		JSONObject noPkg = new JSONObject(ad(1, "1"));
		noPkg.remove("pkgname");
		assertEquals(false, ADInfoHelper.canShow(app, noPkg));
	}

	@Test
	public void onlyFirstShowableIsTriedButRollPicksAnyParsed() throws Exception {
		JSONObject noName = new JSONObject(ad(1, "0"));
		noName.remove("apkname");
		JSONObject badId = new JSONObject(ad(3, "0")).put("adId", "x");
		// noName and badId pass canShow but fail to parse, so the single pick, which tries only
		// the first showable entry, gives null, while the roll pick still reaches ad 2, the one
		// entry that parses.
		JSONArray arr = new JSONArray("[" + noName + "," + badId + "," + ad(2, "0") + "]");
		assertNull(ADInfoHelper.getCanShowAppInfo(app, arr));
		assertEquals("2", ADInfoHelper.getRollShowAppInfo(app, arr).getAppId());
		assertNull(ADInfoHelper.getRollShowAppInfo(app, new JSONArray()));
	}
}
