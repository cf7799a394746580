package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import com.dm.codelib.utils.FileUtil;

import java.util.Map;

/**
 * Fetches the main notification's ads from the server's "mnf" endpoint and saves the reply as
 * "mnfview.info", where a tap on the notification finds its ad.
 */
public class GetMNFViewInfoThread extends RecodeThread {

	public GetMNFViewInfoThread(Handler handler, Map<String, String> params, Context context) {
		super(handler, params, context, "mnf");
	}

	@Override
	protected String post() {
		String body = super.post();
		if (body != null)
			FileUtil.writeDataFile("mnfview.info", body, context);
		return body;
	}
}
