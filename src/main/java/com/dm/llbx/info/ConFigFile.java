package com.dm.llbx.info;

import android.content.Context;

import com.dm.codelib.utils.AppUtil;

import java.io.File;

public class ConFigFile {

	/**
	 * The folder downloaded APKs go to, made when missing.
	 */
	public static String getSD_ApkPath(Context context) {
		File dir = context.getExternalFilesDir("apk");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "apk");
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * The ad server's address, from the manifest meta-data HZDM_LLBX_SERVER.
	 */
	public static String getServer(Context context) {
		return AppUtil.getMetaString(context, "HZDM_LLBX_SERVER");
	}
}
