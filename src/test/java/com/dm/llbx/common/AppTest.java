/*
 * Checks App's device-info map, the saved-preference override of the host's ids, and resource
 * lookup by name.
 */
package com.dm.llbx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dm.llbx.BaseTest;

import java.util.Map;

import org.junit.Test;

public class AppTest extends BaseTest {

	@Test
	public void deviceInfoCarriesHostAndRefusedValuesAsEmpty() {
		// Values come from the test manifest; imei and imsi are present but empty, and the map
		// holds 14 keys.
		Map<String, String> info = App.getUserBaseDeviceInfo(app);
		assertEquals("1001", info.get("appId"));
		assertEquals("test", info.get("channelId"));
		assertEquals("1.0", info.get("appVersionName"));
		assertEquals("1", info.get("appVersionCode"));
		assertEquals("", info.get("imei"));
		assertEquals("", info.get("imsi"));
		assertEquals(14, info.size());
	}

	@Test
	public void savedIdsWinOverMetaData() {
		// Values saved in the "dm_llbx" preferences win over the manifest's meta-data.
		app.getSharedPreferences("dm_llbx", 0).edit().putInt("appID", 5).putString("ChannelName", "saved").commit();
		assertEquals(5, App.getAppID(app));
		assertEquals("saved", App.getAppChannel(app));
	}

	@Test
	public void idByNameFindsResourcesAndZeroForNone() {
		assertTrue(App.getIdByName(app, "layout", "dm_appstart_main") != 0);
		// An unknown name gives 0 rather than an error.
		assertEquals(0, App.getIdByName(app, "layout", "dm_none"));
	}
}
