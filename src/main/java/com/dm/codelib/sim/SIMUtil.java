package com.dm.codelib.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMUtil {

	/**
	 * The SIM's IMSI, or "" when there is none or the system refuses it.
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}
}
