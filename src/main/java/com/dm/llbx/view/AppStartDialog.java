/*
 * Shows a full-screen start-up dialog that displays a local image at once and adds a remote ad if
 * one arrives. The constructor inflates the layout, hides the lay_jd block and queues
 * GetAppStartViewInfoThread, whose result returns through handler_info. show() then starts a timer
 * that dismisses the dialog after time seconds through handler. info_w is set by the ad callback
 * and read by onClick, so taps do nothing until an ad has been chosen.
 */
package com.dm.llbx.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.codelib.utils.ActivityUtil;
import com.dm.codelib.utils.ImageDownloader;
import com.dm.codelib.utils.LOG;
import com.dm.codelib.utils.TextUtil;
import com.dm.llbx.common.ADInfoHelper;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.common.ViewOm;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.other.OtherSdk;
import com.dm.llbx.thread.GetAppStartViewInfoThread;
import com.dm.llbx.thread.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * app启动时的广告展示弹框
 */
public class AppStartDialog extends Dialog implements View.OnClickListener {

	/**
	 * The ad picked by checkJDsOnlyOne; it stays null until then, or after a parse failure, and
	 * onClick ignores taps while it is null.
	 */
	private AppInfo info_w = null;

	private ImageView img_remote;
	private View lay_jd;
	private ImageView lay_jd_left_img;
	private TextView lay_jd_right_up_text;
	private TextView lay_jd_right_down_text;

	private Context context;
	private Timer timer;
	/**
	 * Seconds before the dialog closes itself; always positive after the constructor's clamp.
	 */
	private int time;

	public AppStartDialog(Context context, int drawableId, int time) {
		super(context, App.getIdByName(context, "style",
				"dm_style_dialog_full"));
		// A non-positive delay falls back to 3 seconds, so a passed 0 makes show() schedule 3 *
		// 1000 = 3000 ms.
		if (time <= 0) {
			time = 3;
		}
		this.time = time;
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				App.getIdByName(context, "layout", "dm_appstart_main"), null);

		// A tap anywhere on the root container goes to onClick.
		view.findViewById(
				App.getIdByName(context, "id", "dm_appstart_all_con"))
				.setOnClickListener(this);

		img_remote = (ImageView) view.findViewById(App.getIdByName(context,
				"id", "dm_appstart_main_img_remote"));
		ImageView img_local = (ImageView) view.findViewById(App.getIdByName(
				context, "id", "dm_appstart_main_img_local"));

		// A zero drawable id means no image was supplied, so the app's own launcher icon fills the
		// local image.
		if (drawableId == 0) {
			img_local.setImageResource(context.getApplicationInfo().icon);
		} else {
			img_local.setImageResource(drawableId);
		}

		lay_jd = view.findViewById(App.getIdByName(context, "id",
				"dm_appstart_main_jd_con"));
		lay_jd_left_img = (ImageView) view.findViewById(App.getIdByName(
				context, "id", "dm_appstart_lay_jd_left_img"));
		lay_jd_right_up_text = (TextView) view.findViewById(App.getIdByName(
				context, "id", "dm_appstart_lay_jd_right_up_text"));
		lay_jd_right_down_text = (TextView) view.findViewById(App.getIdByName(
				context, "id", "dm_appstart_lay_jd_right_down_text"));

		// The lay_jd block stays hidden unless the chosen ad's do-type is "103".
		lay_jd.setVisibility(View.GONE);

		Map<String, String> baseInfo = App.getUserBaseDeviceInfo(context);
		// handler_info is a field initializer, and Java runs those before the constructor body, so
		// it already exists here. The fetch is asynchronous and may finish before or after show().
		ThreadPoolUtil.doThread(new GetAppStartViewInfoThread(handler_info,
				baseInfo, context));

		setContentView(view);
	}

	@Override
	public void show() {
		super.show();
		// The Timer is a daemon, so its thread does not keep the process alive. The task runs on
		// that thread, which is why it only posts message 1 instead of touching the dialog.
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		timer.schedule(task, time * 1000);
	}

	/**
	 * This Handler is built without a Looper argument, so it binds to the thread that creates the
	 * dialog, and message 1 dismisses on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog may already be closed or its context gone. Dismissal runs only when
				// both checks pass, and an exception is logged rather than rethrown.
				if (ActivityUtil.exists(context) && AppStartDialog.this.isShowing()) {
					try {
						AppStartDialog.this.dismiss();
					} catch (Exception e) {
						LOG.v("AppStartDialog. e = " + e.toString());
					}
				}
				break;
			default:
				break;
			}

		};
	};

	private Handler handler_info = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 获取成功
				String msg_res = (String) msg.obj;
				try {
					JSONArray array = new JSONArray(msg_res);

					ArrayList<AppInfo> canShowAppInfoArray = ADInfoHelper
							.getCanShowAppInfoArray(context, array);
					// 检查京豆
				OtherSdk.checkJDsOnlyOne(context, canShowAppInfoArray, new OtherSdk.TaskListener() {

						@Override
						public void ok(AppInfo obj) {
							info_w = obj;
							if (obj != null) {
								// 数据埋点
								ADRecord.appShow(getContext(), obj.getAppId(),
										obj.getAD_ID() + "", ADRecord.PAGEID_APPSTART);

								// The full picture is fetched only when its URL is non-empty.
								if (TextUtil.notNull(obj.getFullPic())) {
									ImageDownloader
											.imageDownload(
													obj.getFullPic(),
													context,
													new ImageDownloader.OnImageDownload() {
														public void onDownloadSucc(
																Bitmap b,
																String imageUrl) {
															img_remote
																	.setImageBitmap(b);
														}
													}, 800);
								}

								// Do-type "103" shows the lay_jd row with the ad's picture, name
								// and description; any other type keeps the row hidden.
								if (obj.getAppDoType().equals("103")) {
									// 展示京豆业务
									lay_jd.setVisibility(View.VISIBLE);

									ImageDownloader
											.imageDownload(
													obj.getAppPicUrl(),
													context,
													new ImageDownloader.OnImageDownload() {
														public void onDownloadSucc(
																Bitmap b,
																String imageUrl) {
															if (b != null) {
																lay_jd_left_img
																		.setImageBitmap(b);
															}
														}
													}, 800);

									lay_jd_right_up_text
											.setText(obj.getAppName());
									lay_jd_right_down_text.setText(obj
											.getAppMs());
								} else {

									lay_jd.setVisibility(View.GONE);
								}
							}
						}
					});

				} catch (JSONException e2) {
					// Malformed JSON clears info_w so taps stay ignored; the dialog still closes
					// on its timer.
					e2.printStackTrace();
					info_w = null;
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		// 点击事件
		if (info_w != null) {
			// The dialog closes before the ad is handed to ViewOm.processClick.
			dismiss();
			ViewOm.processClick(context, info_w, ADRecord.PAGEID_APPSTART, false);
		}

	}
}
