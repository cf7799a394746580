package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import com.dm.codelib.utils.FileUtil;
import com.dm.codelib.utils.LOG;
import com.dm.llbx.info.ConFigFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs its params, form-encoded, to an endpoint of the ad server: this class reports events to
 * "record", and the fetch threads extend it with their own endpoint. A 200 reply goes to the
 * Handler as what=1 with the body as obj, anything else as what=-1; a null Handler gets nothing.
 */
public class RecodeThread implements Runnable {
	private Handler handler;
	private Map<String, String> params;
	protected Context context;
	private String endpoint;

	public RecodeThread(Handler handler, Map<String, String> params, Context context) {
		this(handler, params, context, "record");
	}

	protected RecodeThread(Handler handler, Map<String, String> params, Context context,
			String endpoint) {
		this.handler = handler;
		this.params = params;
		this.context = context;
		this.endpoint = endpoint;
	}

	@Override
	public void run() {
		String body = post();
		if (handler != null) {
			if (body != null) {
				handler.obtainMessage(1, body).sendToTarget();
			} else {
				handler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * The reply's body, or null unless the server answered 200.
	 */
	protected String post() {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			URL url = new URL(ConFigFile.getServer(context) + "/" + endpoint);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.toString().getBytes("UTF-8"));
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				try (InputStream in = conn.getInputStream()) {
					return FileUtil.readStream(in);
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LOG.v("RecodeThread " + endpoint + " " + e);
			return null;
		}
	}
}
