/*
 * Turns JSON ad entries into AppInfo objects and picks which entries may be shown on this device.
 * canShow decides eligibility from the entry's showform code and, for some codes, whether the
 * entry's package is already installed. The list and selection methods first filter a JSONArray
 * through canShow. They then parse survivors with getAppInfo, so an entry reaches callers only if
 * it is eligible and parses cleanly. The Key_ constants are the JSON field names used by both
 * steps; no state is kept between calls.
 */
package com.dm.llbx.common;

import android.content.Context;

import com.dm.codelib.utils.AppUtil;
import com.dm.codelib.utils.MathUtil;
import com.dm.codelib.utils.TextUtil;
import com.dm.llbx.info.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADInfoHelper {

	public static final String Key_AppId = "appid";
	public static final String Key_AppCategory = "category";
	public static final String Key_AppName = "apkname";
	public static final String Key_AppMs = "slogan";
	public static final String Key_AppSize = "size";
	public static final String Key_AppPackageName = "pkgname";
	public static final String Key_LunchActivity = "openactivity";
	public static final String Key_LunchAction = "openaction";
	public static final String Key_IntentInfos = "intentInfos";
	public static final String Key_AppIconUrl = "newicon";
	public static final String Key_AppPicUrl = "basepic";
	public static final String Key_AppFullPicUrl = "fullpic";
	public static final String Key_AppHPicUrl = "hpic";
	public static final String Key_LongMs = "description";
	public static final String Key_DownloadNums = "actioncount";
	public static final String Key_BookState = "bookState";
	public static final String Key_BookAuthor = "bookAuthor";
	public static final String Key_AppDownloadUrl = "apk";
	public static final String Key_AppDoType = "showform";
	public static final String Key_Photos = "intropic";
	public static final String Key_AD_ID = "adId";
	public static final String Key_Innerlink = "innerlink";
	public static final String Key_Crc32 = "crc32";
	public static final String Key_DLCallBackUrl = "dlcallBackUrl";
	public static final String Key_MarketUrl = "marketurl";
	public static final String Key_MarketPkgs = "marketpkgs";
	public static final String Key_CKCallBackUrl = "ckcallBackUrl";

	public static final String Key_ShowType = "showType";
	public static final String Key_ProductType = "productType";
	public static final String Key_SerialState = "serialState";
	public static final String Key_IsTwoConfigmation = "isTwoConfirmation";

	/**
	 * Returns null for a null object or when any read fails, so callers only ever get a fully
	 * parsed AppInfo or null. Every optional key is guarded by has(), so an absent key leaves that
	 * AppInfo field at its default instead of failing the parse.
	 */
	public static AppInfo getAppInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				AppInfo tempInfo = new AppInfo();

				// appid and apkname are read without a has() check: if either is missing,
				// getString throws and the whole entry is rejected.
				tempInfo.setAppId(jsonObject.getString(Key_AppId));
				tempInfo.setAppName(jsonObject.getString(Key_AppName));

				if (jsonObject.has(Key_AppSize))
					tempInfo.setAppSize(jsonObject.getString(Key_AppSize));

				if (jsonObject.has(Key_AppPackageName))
					tempInfo.setAppPackageName(jsonObject
							.getString(Key_AppPackageName));

				if (jsonObject.has(Key_LunchActivity))
					tempInfo.setAppLunchActivity(jsonObject
							.getString(Key_LunchActivity));

				if (jsonObject.has(Key_LunchAction))
					tempInfo.setAppLunchAction(jsonObject
							.getString(Key_LunchAction));

				if (jsonObject.has(Key_AppIconUrl))
					tempInfo.setAppIconUrl(jsonObject.getString(Key_AppIconUrl));

				if (jsonObject.has(Key_AppPicUrl))
					tempInfo.setAppPicUrl(jsonObject.getString(Key_AppPicUrl));

				if (jsonObject.has(Key_LongMs))
					tempInfo.setLongMs(jsonObject.getString(Key_LongMs));

				if (jsonObject.has(Key_AppMs))
					tempInfo.setAppMs(jsonObject.getString(Key_AppMs));

				if (jsonObject.has(Key_AppCategory))
					tempInfo.setAppCategory(jsonObject
							.getString(Key_AppCategory));

				if (jsonObject.has(Key_DownloadNums))
					tempInfo.setDownloadNums(jsonObject
							.getString(Key_DownloadNums));

				if (jsonObject.has(Key_BookState))
					tempInfo.setBookState(jsonObject.getString(Key_BookState));

				if (jsonObject.has(Key_BookAuthor))
					tempInfo.setBookAuthor(jsonObject
							.getString(Key_BookAuthor));

				if (jsonObject.has(Key_AppDownloadUrl))
					tempInfo.setAppDownloadUrl(jsonObject
							.getString(Key_AppDownloadUrl));

				if (jsonObject.has(Key_AppDoType))
					tempInfo.setAppDoType(jsonObject.getString(Key_AppDoType));

				if (jsonObject.has(Key_ShowType))
					tempInfo.setShowType(jsonObject.getString(Key_ShowType));

				if (jsonObject.has(Key_ProductType))
					tempInfo.setProductType(jsonObject
							.getString(Key_ProductType));

				if (jsonObject.has(Key_SerialState))
					tempInfo.setSerialState(jsonObject
							.getString(Key_SerialState));

				if (jsonObject.has(Key_Photos))
					tempInfo.setPhotos(jsonObject.getString(Key_Photos));

				// adId and innerlink are read with getInt and crc32 with getLong, so a present but
				// non-numeric value throws and rejects the entry, unlike the string fields.
				if (jsonObject.has(Key_AD_ID))
					tempInfo.setAD_ID(jsonObject.getInt(Key_AD_ID));

				if (jsonObject.has(Key_Innerlink))
					tempInfo.setInnerlink(jsonObject.getInt(Key_Innerlink));

				if (jsonObject.has(Key_Crc32))
					tempInfo.setCrc32(jsonObject.getLong(Key_Crc32));

				if (jsonObject.has(Key_DLCallBackUrl))
					tempInfo.setDlCallBackUrl(jsonObject
							.getString(Key_DLCallBackUrl));

				if (jsonObject.has(Key_MarketUrl))
					tempInfo.setMarketUrl(jsonObject.getString(Key_MarketUrl));

				if (jsonObject.has(Key_MarketPkgs))
					tempInfo.setMarketPkgs(jsonObject
							.getString(Key_MarketPkgs));

				if (jsonObject.has(Key_CKCallBackUrl))
					tempInfo.setCkCallBackUrl(jsonObject
							.getString(Key_CKCallBackUrl));

				if (jsonObject.has(Key_IntentInfos))
					tempInfo.setIntentInfos(jsonObject
							.getString(Key_IntentInfos));

				if (jsonObject.has(Key_AppFullPicUrl))
					tempInfo.setFullPic(jsonObject
							.getString(Key_AppFullPicUrl));

				if (jsonObject.has(Key_AppHPicUrl))
					tempInfo.setHengpic(jsonObject
							.getString(Key_AppHPicUrl));

				return tempInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Eligibility by showform code. Codes 0, 2, 3, 4, 6 and 103 are always shown. Codes 1, 5 and
	 * 104 are shown only when pkgname passes TextUtil.notNull and AppUtil.checkApkExist returns
	 * false for it. Any other code gives false. A missing showform, or a missing pkgname for 1, 5
	 * or 104, throws JSONException, which is caught and gives false.
	 */
	public static boolean canShow(Context context,
			JSONObject jsonObject) {
		try {
			String doType = jsonObject.getString(Key_AppDoType);
			if (TextUtil.notNull(doType)) {
				if (doType.equals("1")) {
					String appPkgName = jsonObject
							.getString(Key_AppPackageName);
					if (TextUtil.notNull(appPkgName)
							&& !AppUtil.checkApkExist(context,
									appPkgName)) {
						return true;
					}
				} else if ((doType.equals("0")) || (doType.equals("4"))
						|| (doType.equals("2")) || (doType.equals("3"))) {
					return true;
				}

				// A code-1 entry whose package check fails also reaches this second chain, but "1"
				// matches none of its branches, so it ends at return false. For example, showform
				// "1" with an installed package yields false.
				if (doType.equals("5")) {
					String appPkgName = jsonObject
							.getString(Key_AppPackageName);
					if (TextUtil.notNull(appPkgName)
							&& !AppUtil.checkApkExist(context,
									appPkgName))
						return true;
				} else if ((doType.equals("6")) || (doType.equals("103"))) {
					return true;
				} else if (doType.equals("104")) {
					String appPkgName = jsonObject
							.getString(Key_AppPackageName);
					if (TextUtil.notNull(appPkgName)
							&& !AppUtil.checkApkExist(context,
									appPkgName))
						return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns the first eligible entry in array order, or null if there is none. An element that
	 * is not a JSONObject makes getJSONObject throw; it is skipped and the scan continues.
	 */
	public static JSONObject getCanShowJSONObject(Context context,
			JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (canShow(context, jsonObject))
						return jsonObject;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static AppInfo getCanShowAppInfo(Context context,
			JSONArray jsonArray) {
		// getAppInfo handles the null from an empty or all-ineligible array, so this returns null
		// in that case.
		JSONObject jsonObject = getCanShowJSONObject(context, jsonArray);
		return getAppInfo(jsonObject);
	}

	/**
	 * Builds the full eligible list and returns the element at the index from
	 * MathUtil.getRoll(size). It returns null when no entry qualifies.
	 */
	public static AppInfo getRollShowAppInfo(Context context,
			JSONArray jsonArray) {
		AppInfo tempInfo = null;
		ArrayList<AppInfo> tempList = getCanShowAppInfoArray(context, jsonArray);
		if (tempList != null && tempList.size() > 0) {
			tempInfo = tempList.get(MathUtil.getRoll(tempList.size()));
		}
		return tempInfo;
	}

	/**
	 * Keeps the raw JSONObject for each eligible entry, but only if getAppInfo also parses it.
	 * This means an eligible entry missing appid or apkname is dropped here. The result is never
	 * null, only possibly empty.
	 */
	public static ArrayList<JSONObject> getCanShowJSONObjectArray(
			Context context, JSONArray jsonArray) {
		ArrayList<JSONObject> tempList = new ArrayList<JSONObject>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (canShow(context, jsonObject)) {
						AppInfo appInfo = getAppInfo(jsonObject);
						if (appInfo != null)
							tempList.add(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return tempList;
	}

	public static ArrayList<AppInfo> getCanShowAppInfoArray(Context context,
			JSONArray jsonArray) {
		ArrayList<AppInfo> tempList = new ArrayList<AppInfo>();
		ArrayList<JSONObject> itemList = getCanShowJSONObjectArray(context,
				jsonArray);
		// Each entry is parsed a second time here, because the filtering step keeps only the JSON
		// objects.
		for (JSONObject jsonObject : itemList) {
			AppInfo appInfo = getAppInfo(jsonObject);
			if (appInfo != null)
				tempList.add(appInfo);
		}
		return tempList;
	}

	/**
	 * Caps the result at the first count eligible entries, in array order. For example, with 5
	 * eligible entries and count 3, entries 0 to 2 are returned. A count of 0 or less gives an
	 * empty list.
	 */
	public static ArrayList<AppInfo> getCanShowAppInfoArray(Context context,
			JSONArray jsonArray, int count) {
		ArrayList<AppInfo> tempList = new ArrayList<AppInfo>();
		ArrayList<JSONObject> itemList = getCanShowJSONObjectArray(context,
				jsonArray);
		int listSize = itemList.size();
		if (listSize > count)
			listSize = count;
		for (int i = 0; i < listSize; i++) {
			JSONObject jsonObject = itemList.get(i);
			AppInfo appInfo = getAppInfo(jsonObject);
			if (appInfo != null)
				tempList.add(appInfo);
		}
		return tempList;
	}

	/**
	 * Appends source to target in place, adding the same AppInfo references. It does nothing if
	 * either list is null or source is empty.
	 */
	public static void appendList(ArrayList<AppInfo> target,
			ArrayList<AppInfo> source) {
		if (target != null && source != null && source.size() > 0) {
			for (AppInfo appInfo : source) {
				target.add(appInfo);
			}
		}
	}

	/**
	 * Returns a new list holding target's items followed by source's. Either argument may be null
	 * and is then treated as empty, and neither input is changed.
	 */
	public static ArrayList<AppInfo> addList(ArrayList<AppInfo> target,
			ArrayList<AppInfo> source) {
		ArrayList<AppInfo> tempList = new ArrayList<AppInfo>();
		appendList(tempList, target);
		appendList(tempList, source);
		return tempList;
	}
}
