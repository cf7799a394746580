package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * Fetches the start-up dialog's ads from the server's "appstart" endpoint.
 */
public class GetAppStartViewInfoThread extends RecodeThread {

	public GetAppStartViewInfoThread(Handler handler, Map<String, String> params, Context context) {
		super(handler, params, context, "appstart");
	}
}
