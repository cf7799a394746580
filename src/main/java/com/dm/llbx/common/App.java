/*
 * Static helpers shared by the ad code for resource ids, the device and app description sent with
 * every report, and the app id and channel. The id and channel prefer a value saved in shared
 * preferences and fall back to manifest meta-data.
 */
package com.dm.llbx.common;

import android.content.Context;

import com.dm.codelib.sim.SIMUtil;
import com.dm.codelib.utils.AppUtil;
import com.dm.codelib.utils.MyHashMap;
import com.dm.codelib.utils.NetWorkUtil;
import com.dm.codelib.utils.PhoneUtil;
import com.dm.codelib.utils.SharedPreferencesUtil;
import com.dm.codelib.utils.TextUtil;
import com.dm.codelib.utils.VersionUtil;

import java.util.Map;

public class App {

	/**
	 * Looks up a resource id by name and type in this app's own package. Android's getIdentifier
	 * returns 0 when nothing matches.
	 */
	public static int getIdByName(Context context, String typeName, String drawableName) {
		return context.getResources().getIdentifier(drawableName, typeName,
						context.getPackageName());
	}

	/**
	 * Builds a new map on every call, so ADRecord can add its own keys without affecting other
	 * reports. The fields are device and SIM identifiers, network type, package, channel, app id
	 * and version, plus a fixed ourVersion string.
	 */
	public static Map<String, String> getUserBaseDeviceInfo(Context context) {
		Map<String, String> tempMap = new MyHashMap<String, String>();
		tempMap.put("osVersion", PhoneUtil.getAndroidVersion());
		tempMap.put("imei", PhoneUtil.getIMEI(context));
		tempMap.put("deviceNo", PhoneUtil.getOnlyPhoneId(context));
		tempMap.put("androidId", PhoneUtil.getDeviceId(context));
		tempMap.put("deviceManufacturer", PhoneUtil.getMobileManufacturer());
		tempMap.put("deviceType", PhoneUtil.getDeviceType());
		tempMap.put("netConnectionType", NetWorkUtil.getNetWork(context));
		tempMap.put("imsi", SIMUtil.getIMSI(context));
		tempMap.put("packageName", context.getPackageName());
		tempMap.put("channelId", getAppChannel(context));
		tempMap.put("appId", getAppID(context) + "");
		tempMap.put("appVersionName", VersionUtil.getVerName(context));
		tempMap.put("appVersionCode", VersionUtil.getVerCode(context) + "");
		tempMap.put("ourVersion", "V2.07");

		return tempMap;
	}

	public static int getAppID(Context context) {
		// A stored value of 0 counts as unset and falls back to the HZDM_LLBX_APPID meta-data, so
		// a saved id always takes priority over the manifest.
		int cachedAppId = SharedPreferencesUtil.getInt(context, "appID", 0);
		if (cachedAppId == 0) {
			cachedAppId = AppUtil.getMetaInt(context, "HZDM_LLBX_APPID");
		}
		return cachedAppId;
	}

	public static String getAppChannel(Context context) {
		// An empty or unset saved channel falls back to the HZDM_LLBX_CHANNELID manifest
		// meta-data.
		String cachedChannelName = SharedPreferencesUtil.getString(context, "ChannelName", "");
		if (!TextUtil.notNull(cachedChannelName)) {
			cachedChannelName = AppUtil.getMetaString(context, "HZDM_LLBX_CHANNELID");
		}

		return cachedChannelName;
	}
}
