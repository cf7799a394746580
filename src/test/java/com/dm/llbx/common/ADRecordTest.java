/*
 * Checks that ADRecord's event calls reach the server's "record" endpoint with the right
 * requestType, pageId, ad and product ids, plus the device info from App. The test server logs
 * each POST, and BaseTest.report waits for the matching one and takes it off the log.
 */
package com.dm.llbx.common;

import static org.junit.Assert.assertEquals;

import com.dm.llbx.BaseTest;
import com.dm.llbx.info.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class ADRecordTest extends BaseTest {

	@Test
	public void eventsReachServerWithTypeIdsAndDeviceInfo() {
		// The click passes product id before ad id; the other three calls take ad id first.
		ADRecord.appOnClick(app, "7", 70, 10);
		ADRecord.appDownload(app, 70, "7", 11);
		ADRecord.appInstall(app, 70, "7", 12);
		ADRecord.appUninstall(app, 70, "7", 13);
		ADRecord.appShow(app, "7#", "70#", 14);
		// Loop values 3 to 6 are the click, download, install and uninstall, each reported as that
		// requestType on page value+7 (3 gives page 10); value 7 is the show, reported as type 2
		// on page 14 with its "#"-joined ids unchanged.
		for (int type = 3; type <= 7; type++) {
			Map<String, String> p = report(type == 7 ? 2 : type, type + 7).params;
			assertEquals(type == 7 ? "70#" : "70", p.get("showAdId"));
			assertEquals(type == 7 ? "7#" : "7", p.get("showProductId"));
			assertEquals("1001", p.get("appId"));
			assertEquals("com.dm.llbx", p.get("packageName"));
		}
	}

	private static AppInfo info(String appId, int adId) {
		AppInfo info = new AppInfo();
		info.setAppId(appId);
		info.setAD_ID(adId);
		return info;
	}

	@Test
	public void listShowSkipsAdsWithoutIdsInOneRequest() {
		// All lists go out in one request, ids joined with a trailing "#"; the null entry, the
		// empty product id and ad id 0 are skipped, leaving a and d.
		ArrayList<ArrayList<AppInfo>> lists = new ArrayList<ArrayList<AppInfo>>();
		lists.add(new ArrayList<AppInfo>(Arrays.asList(info("a", 7), info("", 8))));
		lists.add(new ArrayList<AppInfo>(Arrays.asList(null, info("c", 0), info("d", 9))));
		ADRecord.appShow(app, lists, 10);
		Map<String, String> p = report(2, 10).params;
		assertEquals("a#d#", p.get("showProductId"));
		assertEquals("7#9#", p.get("showAdId"));
	}
}
