package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * Fetches the push ads from the server's "push" endpoint.
 */
public class GetPushInfoThread extends RecodeThread {

	public GetPushInfoThread(Handler handler, Map<String, String> params, Context context) {
		super(handler, params, context, "push");
	}
}
