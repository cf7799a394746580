package com.dm.codelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images off the main thread and hands them back on it.
 */
public class ImageDownloader {

	public interface OnImageDownload {
		void onDownloadSucc(Bitmap bitmap, String imageUrl);
	}

	/**
	 * Fetches and decodes the image at url, scaled so that its longer side is at most size, and
	 * calls back on the main thread. Nothing is called back when the image can't be had.
	 */
	public static void imageDownload(final String url, Context context,
			final OnImageDownload listener, final int size) {
		if (!TextUtil.notNull(url))
			return;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url, size);
				if (bitmap != null) {
					handler.post(new Runnable() {
						public void run() {
							listener.onDownloadSucc(bitmap, url);
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap load(String url, int size) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			Bitmap bitmap;
			try (InputStream in = conn.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
			if (bitmap == null)
				return null;
			int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longer > size) {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / longer,
						bitmap.getHeight() * size / longer, true);
			}
			return bitmap;
		} catch (Exception e) {
			LOG.v("ImageDownloader " + url + " " + e);
			return null;
		}
	}
}
