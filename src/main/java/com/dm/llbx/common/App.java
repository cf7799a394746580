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
	 * Looks a resource up by name at run time. Resources.getIdentifier returns 0 when no such
	 * resource exists.
	 */
	public static int getIdByName(Context context, String typeName, String drawableName) {
		return context.getResources().getIdentifier(drawableName, typeName,
						context.getPackageName());
	}

	/**
	 * Returns a new map on each call, and callers add their own keys to it. "ourVersion" is fixed
	 * and does not depend on the host app's own version.
	 */
	public static Map<String, String> getUserBaseDeviceInfo(Context context) {
		Map<String, String> tempMap = new MyHashMap<String, String>();
		tempMap.put("osVersion", PhoneUtil.getAndroidVersion());
		tempMap.put("imei", PhoneUtil.getIMEI(context));
		String tempStr = PhoneUtil.getOnlyPhoneId(context);
		tempMap.put("deviceNo", tempStr);
		tempStr = PhoneUtil.getDeviceId(context);
		tempMap.put("androidId", tempStr);
		tempStr = PhoneUtil.getMobileManufacturer();
		tempMap.put("deviceManufacturer", tempStr);
		tempStr = PhoneUtil.getDeviceType();
		tempMap.put("deviceType", tempStr);
		tempStr = NetWorkUtil.getNetWork(context);
		tempMap.put("netConnectionType", tempStr);
		tempStr = SIMUtil.getIMSI2(context);
		tempMap.put("imsi", tempStr);
		tempStr = context.getPackageName();
		tempMap.put("packageName", tempStr);
		tempStr = getAppChannel(context);
		tempMap.put("channelId", tempStr);
		tempStr = getAppID(context) + "";
		tempMap.put("appId", tempStr);
		tempStr = VersionUtil.getVerName(context);
		tempMap.put("appVersionName", tempStr);
		tempStr = VersionUtil.getVerCode(context) + "";
		tempMap.put("appVersionCode", tempStr);
		String value = "V2.07";
		tempMap.put("ourVersion", value);

		return tempMap;
	}

	/**
	 * A stored value of 0 counts as unset, so the manifest meta-data value is used. The fallback
	 * is not written back to preferences.
	 */
	public static int getAppID(Context context) {
		int cachedAppId = SharedPreferencesUtil.getInt(context, "appID", 0);
		if (cachedAppId == 0) {
			cachedAppId = AppUtil.getMeTAInt(context, "HZDM_LLBX_APPID");
		}
		return cachedAppId;
	}

	/**
	 * An empty stored channel falls back to the manifest meta-data value, which is not saved.
	 */
	public static String getAppChannel(Context context) {
		String cachedChannelName = SharedPreferencesUtil.getString(context, "ChannelName", "");
		if (!TextUtil.notNull(cachedChannelName)) {
			cachedChannelName = AppUtil.getMeTAString(context, "HZDM_LLBX_CHANNELID");
		}

		return cachedChannelName;
	}
}
