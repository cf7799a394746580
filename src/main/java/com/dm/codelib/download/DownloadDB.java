package com.dm.codelib.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloads, one row per package, so install and uninstall can be reported for the ad that
 * brought the app.
 */
public class DownloadDB extends SQLiteOpenHelper {
	private static final String TABLE = "download";

	public DownloadDB(Context context) {
		super(context, "dm_download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (packageName TEXT PRIMARY KEY, id TEXT,"
				+ " adid INTEGER, pageid INTEGER, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves the download, replacing an earlier one of the same package.
	 */
	public void saveDownloadInfo(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("packageName", info.getPackageName());
		values.put("id", info.getId());
		values.put("adid", info.getAdid());
		values.put("pageid", info.getPageid());
		values.put("name", info.getName());
		getWritableDatabase().replace(TABLE, null, values);
	}

	/**
	 * The download of packageName, or null when there is none.
	 */
	public DownloadInfo getDownloadInfo(String packageName) {
		Cursor c = getReadableDatabase().query(TABLE, null, "packageName = ?",
				new String[] { packageName }, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			DownloadInfo info = new DownloadInfo();
			info.setPackageName(packageName);
			info.setId(c.getString(c.getColumnIndexOrThrow("id")));
			info.setAdid(c.getInt(c.getColumnIndexOrThrow("adid")));
			info.setPageid(c.getInt(c.getColumnIndexOrThrow("pageid")));
			info.setName(c.getString(c.getColumnIndexOrThrow("name")));
			return info;
		} finally {
			c.close();
		}
	}
}
