package com.dm.codelib.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts for the server. A value the system refuses (no permission, no telephony) is "".
 */
public class PhoneUtil {

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * One id for the phone: the IMEI, or the Android id where there is none.
	 */
	public static String getOnlyPhoneId(Context context) {
		String id = getIMEI(context);
		return TextUtil.notNull(id) ? id : getDeviceId(context);
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMobileManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}
}
