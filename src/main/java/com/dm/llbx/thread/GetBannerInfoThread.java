package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * Fetches the banner ads from the server's "banner" endpoint.
 */
public class GetBannerInfoThread extends RecodeThread {

	public GetBannerInfoThread(Handler handler, Map<String, String> params, Context context) {
		super(handler, params, context, "banner");
	}
}
