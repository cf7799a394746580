/*
 * Holds one ad's fields as plain values behind setters and getters: ADInfoHelper fills it from the
 * server's JSON, and the notifications, views and event reports read it back. Being Serializable,
 * a whole ad can ride in an Intent extra, as both notifications do under "info", and be read again
 * when the tap arrives at the service. Numeric-looking values such as size and download counts are
 * kept as text, as they come from the JSON.
 */
package com.dm.llbx.info;

import java.io.Serializable;

/**
 * One ad, as ADInfoHelper.getAppInfo reads it from the server's JSON. Serializable, as it travels
 * in Intents as the extra "info".
 */
public class AppInfo implements Serializable {
	/**
	 * Fixed so that an ad serialized into a PendingIntent's extras still deserializes after the
	 * class gains compatible changes; changing it makes ads already sitting in posted
	 * notifications unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the JSON key "appid". A list show report skips an ad whose id is empty, as
	 * ADRecordTest checks with the ad "" beside "a".
	 */
	private String appId;
	/**
	 * Filled from "apkname"; it becomes the push notification's title and the text of a
	 * main-notification item, e.g. "App3" for ad 3 in the tests.
	 */
	private String appName;
	private String appSize;
	/**
	 * Filled from "pkgname"; ViewOmTest installs com.example.app1 to make the tap on ad 1 launch
	 * that package instead of fetching anything.
	 */
	private String appPackageName;
	private String appLunchActivity;
	private String appLunchAction;
	private String appIconUrl;
	private String appPicUrl;
	private String longMs;
	/**
	 * Filled from "slogan"; the push notification shows it as its body text, e.g. "Slogan3".
	 */
	private String appMs;
	private String appCategory;
	private String downloadNums;
	private String bookState;
	private String bookAuthor;
	private String appDownloadUrl;
	private String appDoType;
	private String showType;
	private String productType;
	private String serialState;
	private String photos;
	/**
	 * Filled from the JSON number "adId", so ad 1 of the tests carries 10. Reports send it as
	 * text, e.g. "50", and a list show report skips an ad whose value is 0.
	 */
	private int AD_ID;
	private int innerlink;
	private long crc32;
	private String dlCallBackUrl;
	private String marketUrl;
	private String marketPkgs;
	private String ckCallBackUrl;
	private String intentInfos;
	private String fullPic;
	private String hengpic;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setAppLunchActivity(String appLunchActivity) {
		this.appLunchActivity = appLunchActivity;
	}

	public void setAppLunchAction(String appLunchAction) {
		this.appLunchAction = appLunchAction;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getAppPicUrl() {
		return appPicUrl;
	}

	public void setAppPicUrl(String appPicUrl) {
		this.appPicUrl = appPicUrl;
	}

	public void setLongMs(String longMs) {
		this.longMs = longMs;
	}

	public String getAppMs() {
		return appMs;
	}

	public void setAppMs(String appMs) {
		this.appMs = appMs;
	}

	public void setAppCategory(String appCategory) {
		this.appCategory = appCategory;
	}

	public void setDownloadNums(String downloadNums) {
		this.downloadNums = downloadNums;
	}

	public void setBookState(String bookState) {
		this.bookState = bookState;
	}

	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}

	public String getAppDoType() {
		return appDoType;
	}

	public void setAppDoType(String appDoType) {
		this.appDoType = appDoType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setSerialState(String serialState) {
		this.serialState = serialState;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public int getAD_ID() {
		return AD_ID;
	}

	public void setAD_ID(int AD_ID) {
		this.AD_ID = AD_ID;
	}

	public void setInnerlink(int innerlink) {
		this.innerlink = innerlink;
	}

	public void setCrc32(long crc32) {
		this.crc32 = crc32;
	}

	public void setDlCallBackUrl(String dlCallBackUrl) {
		this.dlCallBackUrl = dlCallBackUrl;
	}

	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}

	public void setMarketPkgs(String marketPkgs) {
		this.marketPkgs = marketPkgs;
	}

	public void setCkCallBackUrl(String ckCallBackUrl) {
		this.ckCallBackUrl = ckCallBackUrl;
	}

	public void setIntentInfos(String intentInfos) {
		this.intentInfos = intentInfos;
	}

	public String getFullPic() {
		return fullPic;
	}

	public void setFullPic(String fullPic) {
		this.fullPic = fullPic;
	}

	public void setHengpic(String hengpic) {
		this.hengpic = hengpic;
	}
}
