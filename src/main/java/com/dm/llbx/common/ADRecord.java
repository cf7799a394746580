/*
 * Reports ad events (shows, clicks, downloads, installs and uninstalls) to a server. Each report
 * starts from the device map built by App.getUserBaseDeviceInfo. It then adds a requestType code
 * (2 to 6), the ad id, the product id and a PAGEID_ value for where the event happened. The result
 * is handed to ThreadPoolUtil as a RecodeThread, so no report method blocks the caller. The list
 * and single-item appShow overloads first build '#'-terminated id strings and send nothing when no
 * item qualifies.
 */
package com.dm.llbx.common;

import android.content.Context;

import com.dm.codelib.utils.TextUtil;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.thread.RecodeThread;
import com.dm.llbx.thread.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Map;

public class ADRecord {
	public static final int PAGEID_APPSTART = 1;
	public static final int PAGEID_FINDCENTER = 2;
	public static final int PAGEID_ENDVIEW = 3;
	public static final int PAGEID_APPCENTER = 4;
	public static final int PAGEID_GMAECENTER = 5;
	public static final int PAGEID_READCENTER = 6;
	public static final int PAGEID_SHOPCENTER = 7;
	public static final int PAGEID_BASICPUSH = 8;
	public static final int PAGEID_PICCPUSH = 9;
	public static final int PAGEID_INBANNER = 10;
	public static final int PAGEID_BOMBANNER = 11;
	public static final int PAGEID_SHORTBANNER = 12;
	public static final int PAGEID_HINTDIALOG = 13;
	public static final int PAGEID_LOADINGDIALOG = 14;
	public static final int PAGEID_MIANNOTIFICATION = 15;
	public static final int PAGEID_FLVIEW = 16;

	public static final int PAGEID_INBANNER_WHITEHVIEW = 101;
	public static final int PAGEID_INBANNER_FULLIMAGE = 102;
	public static final int PAGEID_INBANNER_TWOVIEW = 103;
	public static final int PAGEID_INBANNER_TWHPVIEW = 104;
	public static final int PAGEID_INBANNER_ICONVIEW = 105;

	/**
	 * Walks every inner list and collects only items with a non-empty appId and a non-zero AD_ID.
	 * It appends each item's id plus "#" to two parallel strings. For example, items (appId "a",
	 * AD_ID 7) and (appId "b", AD_ID 9) give showProductId "a#b#" and showAdId "7#9#". One report
	 * covers all of them, and none is sent if no item qualifies.
	 */
	public static void appShow(Context context, ArrayList<ArrayList<AppInfo>> infoLists, int pageId) {
		String showProductId = "";
		String showAdId = "";

		if (infoLists != null && infoLists.size() > 0) {
			for (int i = 0; i < infoLists.size(); i++) {
				ArrayList<AppInfo> tempList = infoLists.get(i);

				if (tempList != null && tempList.size() > 0) {
					for (int j = 0; j < tempList.size(); j++) {
						AppInfo tempInfo = tempList.get(j);

						if (tempInfo != null
								&& TextUtil.notNull(tempInfo.getAppId())
								&& tempInfo.getAD_ID() != 0) {
							showProductId += tempInfo.getAppId() + "#";
							showAdId += tempInfo.getAD_ID() + "#";
						}
					}
				}
			}
		}
		if (TextUtil.notNull(showProductId) && TextUtil.notNull(showAdId)) {
			appShow(context, showProductId, showAdId, pageId);
		}
	}

	/**
	 * Sends one show report (requestType 2) with the id strings exactly as given. Callers are
	 * expected to pass the '#'-terminated form built by the other overloads.
	 */
	public static void appShow(Context context, String showProductId, String showAdId, int pageId) {
		Map<String, String> params = App.getUserBaseDeviceInfo(context);

		params.put("requestType", "2");
		params.put("showAdId", showAdId);
		params.put("showProductId", showProductId);
		params.put("pageId", pageId + "");

		ThreadPoolUtil.doThread(new RecodeThread(null, params, context));
	}

	/**
	 * Single-item form of the list overload: one qualifying item becomes "appId#" and "AD_ID#".
	 * Otherwise nothing is sent.
	 */
	public static void appShow(Context context, AppInfo info, int pageId) {
		String showProductId = "";
		String showAdId = "";

		if (info != null && TextUtil.notNull(info.getAppId())
				&& info.getAD_ID() != 0) {
			showProductId = info.getAppId() + "#";
			showAdId = info.getAD_ID() + "#";
		}

		if (TextUtil.notNull(showProductId) && TextUtil.notNull(showAdId)) {
			appShow(context, showProductId, showAdId, pageId);
		}
	}

	/**
	 * Takes productId before adId, the reverse of the download, install and uninstall methods. The
	 * ad id is sent without a trailing '#'.
	 */
	public static void appOnClick(Context context, String productId,
			int adId, int pageId) {
		Map<String, String> params = App.getUserBaseDeviceInfo(context);

		params.put("requestType", "3");
		params.put("showAdId", adId + "");
		params.put("showProductId", productId);
		params.put("pageId", pageId + "");

		ThreadPoolUtil.doThread(new RecodeThread(null, params, context));
	}

	public static void appDownload(Context context, int adId,
			String productId, int pageId) {
		Map<String, String> params = App.getUserBaseDeviceInfo(context);

		params.put("requestType", "4");
		params.put("showAdId", adId + "");
		params.put("showProductId", productId);
		params.put("pageId", pageId + "");

		ThreadPoolUtil.doThread(new RecodeThread(null, params, context));
	}

	public static void appInstall(Context context, int adId,
			String productId, int pageId) {
		Map<String, String> params = App.getUserBaseDeviceInfo(context);

		params.put("requestType", "5");
		params.put("showAdId", adId + "");
		params.put("showProductId", productId);
		params.put("pageId", pageId + "");

		ThreadPoolUtil.doThread(new RecodeThread(null, params, context));
	}

	public static void appUninstall(Context context, int adId,
			String productId, int pageId) {
		Map<String, String> params = App.getUserBaseDeviceInfo(context);

		params.put("requestType", "6");
		params.put("showAdId", adId + "");
		params.put("showProductId", productId);
		params.put("pageId", pageId + "");

		ThreadPoolUtil.doThread(new RecodeThread(null, params, context));
	}
}
