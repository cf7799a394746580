package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

/**
 * Fetches the floating view's ads from the server's "fl" endpoint.
 */
public class GetFlViewInfoThread extends RecodeThread {

	public GetFlViewInfoThread(Handler handler, Map<String, String> params, Context context) {
		super(handler, params, context, "fl");
	}
}
