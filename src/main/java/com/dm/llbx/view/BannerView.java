/*
 * Builds an ad banner whose content is chosen asynchronously. Each constructor stores a layout
 * type and rounding options, then init() queues GetBannerInfoThread. handler_info parses the
 * returned JSON, filters it through ADInfoHelper and OtherSdk.checkJDs, and builds one of six
 * layouts based on type. The blue layout is the base: setBlueView(View, ...) fills icon, name and
 * description, the white variant recolours it, the double variant hides its image container, and
 * the picture-plus-download variant reuses a double half. Each builder records a show through
 * ADRecord and wires clicks through ViewOm, while the static canShow runs the same fetch only to
 * report whether any ad is available.
 */
package com.dm.llbx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.codelib.utils.ImageDownloader;
import com.dm.codelib.utils.LOG;
import com.dm.codelib.utils.TextUtil;
import com.dm.host.listen.CanShowCallback;
import com.dm.llbx.common.ADInfoHelper;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.common.ViewOm;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.other.OtherSdk;
import com.dm.llbx.thread.GetBannerInfoThread;
import com.dm.llbx.thread.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BannerView extends LinearLayout {
	/**
	 * 蓝色
	 */
	public final static String TYPE_BULE_VIEW = "TYPE_BULE_VIEW";
	/**
	 * 白色
	 */
	public final static String TYPE_WHITE_VIEW = "TYPE_WHITE_VIEW";
	/**
	 * 双广告
	 */
	public final static String TYPE_DOUBLE_VIEW = "TYPE_DOUBLE_VIEW";
	/**
	 * 图
	 */
	public final static String TYPE_FULL_IMG_VIEW = "TYPE_FULL_IMG_VIEW";
	/**
	 * 图标
	 */
	public final static String TYPE_ICON_VIEW = "TYPE_ICON_VIEW";
	/**
	 * 图+下载
	 */
	public final static String TYPE_TWHP_VIEW = "TYPE_TWHP_VIEW";

	private Context context;

	/**
	 * Defaults to blue and is overwritten by the constructors. handler_info may change
	 * TYPE_DOUBLE_VIEW to TYPE_WHITE_VIEW, and that change stays for this instance.
	 */
	private String type = TYPE_BULE_VIEW;
	// 是否需要圆角
	private boolean flag = false;
	// 圆角半径
	private int pixels;

	/**
	 * Field initializers, handler_info among them, run before this body, so init() sees a ready
	 * handler. flag stays false here, so corners stay square.
	 */
	public BannerView(Context context, String type) {
		super(context);
		this.type = type;
		this.context = context;
		init();
	}

	/**
	 * flag turns on rounded corners of radius pixels, applied to layout backgrounds and, through
	 * toRoundCorner, to downloaded bitmaps.
	 */
	public BannerView(Context context, String type, boolean flag, int pixels) {
		super(context);
		this.type = type;
		this.flag = flag;
		this.context = context;
		this.pixels = pixels;
		init();
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		// The tag, set from the XML android:tag attribute, selects the layout type when it is
		// non-empty; otherwise the banner stays blue.
		String v = (String) this.getTag();
		if (TextUtil.notNull(v)) {
			type = v;
		}
		init();
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		String v = (String) this.getTag();
		if (TextUtil.notNull(v)) {
			type = v;
		}
		init();
	}

	/**
	 * 是否可展示广告
	 * 
	 * @param context
	 * @param cb
	 */
	public static void canShow(final Context context,
			final CanShowCallback cb) {
		// This Handler is local and bound to the caller's thread, so the caller must run on a
		// thread with a Looper. It serves only this one request.
		Handler handler_info = new Handler() {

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
						OtherSdk.checkJDs(context, canShowAppInfoArray,
								new OtherSdk.TasksListener() {

									@Override
									public void ok(ArrayList<AppInfo> objs) {
										// The result is true only when at least one ad passes both
										// filters; for example, two JSON entries that are both
										// filtered out give false.
										if (objs != null && objs.size() > 0) {
											if (cb != null) {
												cb.canShow(true);
											}
										} else {
											if (cb != null) {
												cb.canShow(false);
											}
										}
									}
								});

					} catch (JSONException e2) {
						e2.printStackTrace();
						if (cb != null) {
							cb.canShow(false);
						}
					}
					break;
				// what -1 reports false. Any code other than 1 and -1 leads to no callback at all.
				case -1:
					if (cb != null) {
						cb.canShow(false);
					}
					break;
				default:
					break;
				}
			}
		};

		Map<String, String> baseInfo = App.getUserBaseDeviceInfo(context);
		ThreadPoolUtil.doThread(new GetBannerInfoThread(handler_info, baseInfo,
				context));
	}

	/**
	 * Each call starts a new fetch, and every builder calls addView without removing anything, so
	 * calling init() again can stack a second banner.
	 */
	public void init() {
		setGravity(Gravity.CENTER);

		Map<String, String> baseInfo = App.getUserBaseDeviceInfo(context);
		ThreadPoolUtil.doThread(new GetBannerInfoThread(handler_info, baseInfo,
				context));
	}

	private Handler handler_info = new Handler() {

		public void handleMessage(android.os.Message msg) {

			LOG.v("msg.what = " + msg.what);

			switch (msg.what) {
			case 1:
				// 获取成功
				String msg_res = (String) msg.obj;
				try {
					JSONArray array = new JSONArray(msg_res);
					ArrayList<AppInfo> canShowAppInfoArray = ADInfoHelper
							.getCanShowAppInfoArray(context, array);

					Log.i("debug",
							"type-->" + type);

					OtherSdk.checkJDs(context, canShowAppInfoArray,
							new OtherSdk.TasksListener() {

								@Override
								public void ok(ArrayList<AppInfo> objs) {
									// An empty result leaves the banner empty; the first ad drives
									// every single-ad layout.
									if (objs != null && objs.size() > 0) {
										AppInfo obj = objs.get(0);

										// The double layout needs two ads. With a list of size 1,
										// type becomes white and the chain below draws a white
										// banner instead.
										if (type.equals(TYPE_DOUBLE_VIEW)) {
											if (objs.size() < 2) {
												type = TYPE_WHITE_VIEW;
											}
										}

										// A type that matches none of the six constants draws
										// nothing.
										if (type.equals(TYPE_BULE_VIEW)) {
											setBlueView(obj, flag, pixels);
										} else if (type.equals(TYPE_WHITE_VIEW)) {
											setWhiteView(obj, flag, pixels);
										} else if (type
												.equals(TYPE_FULL_IMG_VIEW)) {
											setFullImgView(obj, flag, pixels);
										} else if (type
												.equals(TYPE_DOUBLE_VIEW)) {
											setDoubleView(objs, flag, pixels);
										} else if (type.equals(TYPE_TWHP_VIEW)) {
											setTWHPView(obj, flag, pixels);
										} else if (type.equals(TYPE_ICON_VIEW)) {
											setImgIconView(obj, flag, pixels);
										}
									}
								}
							});

				} catch (JSONException e2) {
					e2.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	};

	// ---------------------------------------------------------------------------------------
	// 蓝色
	private View getBlueView() {
		// The blue banner, the white banner and the double halves all use this one layout; they
		// differ only in later recolouring and hiding.
		return ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(App.getIdByName(
				context, "layout", "dm_banner_view_bule"), null);
	}

	/**
	 * Fills a layout that is already inflated but does not add it, so the caller decides where it
	 * goes. Without flag, the layout's own background stays.
	 */
	private void setBlueView(View blue_view, AppInfo info, boolean flag,
			int pixels) {
		RelativeLayout re_main = (RelativeLayout) blue_view
				.findViewById(App.getIdByName(context, "id",
						"dm_banner_bom_re_main"));
		final ImageView img_icon = (ImageView) blue_view.findViewById(App
				.getIdByName(context, "id", "dm_banner_bom_img_icon"));
		TextView txt_name = (TextView) blue_view.findViewById(App.getIdByName(
				context, "id", "dm_banner_bom_txt_name"));
		TextView txt_ms = (TextView) blue_view.findViewById(App.getIdByName(
				context, "id", "dm_banner_bom_txt_ms"));
		// Rounding replaces the background with a flat blue drawable of radius pixels.
		if (flag) {
			// 设置圆角
			int backColor = Color.parseColor("#0091ea");
			GradientDrawable gd = new GradientDrawable();// 创建drawable
			gd.setColor(backColor);
			gd.setCornerRadius(pixels);
			re_main.setBackgroundDrawable(gd);
		}
		re_main.setVisibility(View.VISIBLE);

		ImageDownloader.imageDownload(info.getAppIconUrl(), context,
				new ImageDownloader.OnImageDownload() {
					public void onDownloadSucc(Bitmap b, String imageUrl) {
						// A failed download leaves the icon as the layout provides it.
						if (b != null) {
							img_icon.setImageBitmap(b);
						}
					}
				}, 200);

		txt_name.setText(info.getAppName());
		txt_ms.setText(info.getAppMs());
	}

	/**
	 * The view is filled and added first, then the show is recorded and click handling is attached
	 * through ViewOm.
	 */
	private void setBlueView(AppInfo info, boolean flag, int pixels) {

		LOG.v("setBlueView");
		View blue_view = getBlueView();
		setBlueView(blue_view, info, flag, pixels);
		addView(blue_view);

		// 数据埋点
		ADRecord.appShow(context, info.getAppId(), info.getAD_ID() + "", ADRecord.PAGEID_INBANNER);

		ViewOm.setBaseView(context, blue_view, info, ADRecord.PAGEID_INBANNER);
	}

	// ---------------------------------------------------------------------------------------
	// 白色
	private void setWhiteView(View white_view, AppInfo info, boolean flag,
			int pixels) {
		// Starts from the blue setup and then overrides background, text colours and arrow image,
		// so the rounded blue background set there is replaced here.
		setBlueView(white_view, info, flag, pixels);

		RelativeLayout re_main = (RelativeLayout) white_view
				.findViewById(App.getIdByName(context, "id",
						"dm_banner_bom_re_main"));
		TextView txt_name = (TextView) white_view.findViewById(App
				.getIdByName(context, "id", "dm_banner_bom_txt_name"));
		TextView txt_ms = (TextView) white_view.findViewById(App.getIdByName(
				context, "id", "dm_banner_bom_txt_ms"));
		ImageView img_go = (ImageView) white_view.findViewById(App
				.getIdByName(context, "id", "dm_banner_bom_img_go"));
		if (flag) {
			// 设置圆角
			int backColor = Color.parseColor("#ffffff");
			GradientDrawable gd = new GradientDrawable();// 创建drawable
			gd.setColor(backColor);
			gd.setCornerRadius(pixels);
			re_main.setBackgroundDrawable(gd);
		} else {
			// Without rounding the background still turns white, whereas the blue variant keeps
			// the layout's own.
			re_main.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		txt_name.setTextColor(Color.parseColor("#333333"));
		txt_ms.setTextColor(Color.parseColor("#666666"));
		img_go.setImageResource(App.getIdByName(context, "drawable",
				"dm_icon_bannerview_jiantou_hui"));
	}

	private void setWhiteView(AppInfo info, boolean flag, int pixels) {

		View white_view = getBlueView();
		setWhiteView(white_view, info, flag, pixels);

		addView(white_view);
		// 数据埋点
		ADRecord.appShow(context, info.getAppId(), info.getAD_ID() + "", ADRecord.PAGEID_INBANNER_WHITEHVIEW);

		ViewOm.setBaseView(context, white_view, info, ADRecord.PAGEID_INBANNER_WHITEHVIEW);
	}

	// ---------------------------------------------------------------------------------------
	// 图片
	private void setFullImgView(AppInfo info, final boolean flag,
			final int pixels) {
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(App.getIdByName(
				context, "layout", "dm_banner_view_fullimage"), null);
		final RelativeLayout img_con = (RelativeLayout) view.findViewById(App.getIdByName(
				context, "id", "dm_banner_bom_fullimg_con"));

		// The image view is attached to img_con only after a non-null bitmap arrives, so a failed
		// download leaves the container empty.
		final ImageView img = new ImageView(context);
		img.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageDownloader.imageDownload(info.getAppPicUrl(), context,
				new ImageDownloader.OnImageDownload() {
					public void onDownloadSucc(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							if (flag) {
								bitmap = toRoundCorner(bitmap, pixels);
							}
							// 根据宽度自适应高度
							int width = getMeasuredWidth();
							// Height is recomputed only when the banner has been measured and
							// wraps its content. For example, an 800x200 bitmap in a banner 1080
							// pixels wide gives scale 4.0 and a height of 270.
							if (width != 0
									&& getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
								double scale = (double) bitmap.getWidth()
										/ bitmap.getHeight();
								double heightRate = width / scale;
								android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										(int) heightRate);
								img.setLayoutParams(lp);
							}
							img.setImageBitmap(bitmap);
							img_con.addView(img);
						}
					}
				}, 800);

		addView(view);

		// 数据埋点
		ADRecord.appShow(context, info.getAppId(), info.getAD_ID() + "", ADRecord.PAGEID_INBANNER_FULLIMAGE);

		// 处理点击事件
		ViewOm.setBaseView(context, view, info, ADRecord.PAGEID_INBANNER_FULLIMAGE);
	}

	// ---------------------------------------------------------------------------------------
	// 小图标
	private void setImgIconView(AppInfo info, final boolean flag,
			final int pixels) {
		// The icon image is the banner's only child here and receives the click handling itself.
		final ImageView img = new ImageView(context);
		img.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		LOG.v("info.getAppPicUrl()" + info.getAppIconUrl());
		ImageDownloader.imageDownload(info.getAppIconUrl(), context,
				new ImageDownloader.OnImageDownload() {
					public void onDownloadSucc(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							if (flag) {
								Log.i("debug",
										"设置圆角！！！！！");
								bitmap = toRoundCorner(bitmap, pixels);
							}
							img.setImageBitmap(bitmap);
						}
					}
				}, 200);
		addView(img);
		// 数据埋点
		ADRecord.appShow(context, info.getAppId(), info.getAD_ID() + "", ADRecord.PAGEID_INBANNER_ICONVIEW);
		// 处理点击事件

		ViewOm.setBaseView(context, img, info, ADRecord.PAGEID_INBANNER_ICONVIEW);
	}

	/**
	 * 产生圆角矩形图片
	 * 
	 * @param src
	 *            图片bitmap
	 * @param pixel
	 *            像素大小
	 * @return
	 */
	public static Bitmap toRoundCorner(Bitmap src, int pixel) {
		// ARGB_8888 keeps an alpha channel, so the cut-off corners can be transparent.
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixel;

		paint.setAntiAlias(true);
		// Clears the output to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
		// outside the radius stay transparent and the mask colour never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return output;
	}

	// ---------------------------------------------------------------------------------------
	// 双广告
	private void setDoubleView(View v, AppInfo info, boolean flag, int pixels) {
		// Each half is a white banner with its image container hidden, which leaves only the text
		// and the arrow.
		setWhiteView(v, info, flag, pixels);

		RelativeLayout img_con = (RelativeLayout) v.findViewById(App
				.getIdByName(context, "id", "dm_banner_bom_img_con"));
		img_con.setVisibility(View.GONE);
	}

	/**
	 * Needs at least two ads and uses only the first two; handler_info ensures this by switching
	 * to white when fewer arrive.
	 */
	private void setDoubleView(ArrayList<AppInfo> objs, boolean flag, int pixels) {
		View double_view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(App.getIdByName(
				context, "layout", "dm_banner_view_double"), null);

		View v_1 = double_view.findViewById(App.getIdByName(context, "id",
				"dm_double_banner_bom_cont_1"));

		View v_2 = double_view.findViewById(App.getIdByName(context, "id",
				"dm_double_banner_bom_cont_2"));

		setDoubleView(v_1, objs.get(0), flag, pixels);

		// 给与监听
		ViewOm.setBaseView(context, v_1, objs.get(0), ADRecord.PAGEID_INBANNER_TWOVIEW);

		setDoubleView(v_2, objs.get(1), flag, pixels);

		// 数据埋点
		ArrayList<ArrayList<AppInfo>> arr = new ArrayList<ArrayList<AppInfo>>();
		arr.add(objs);
		ADRecord.appShow(context, arr, ADRecord.PAGEID_INBANNER_TWOVIEW);

		// 给与监听
		ViewOm.setBaseView(context, v_2, objs.get(1), ADRecord.PAGEID_INBANNER_TWOVIEW);

		addView(double_view);
	}

	// ---------------------------------------------------------------------------------------
	// 图+app
	private void setTWHPView(AppInfo info, final boolean flag, final int pixels) {
		View twhp_view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(App.getIdByName(
				context, "layout", "dm_banner_view_twhp"), null);

		// The picture-plus-download layout fills the banner in both directions.
		twhp_view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final ImageView img = (ImageView) twhp_view.findViewById(App
				.getIdByName(context, "id", "dm_twhp_banner_bom_img"));
		View cont = twhp_view.findViewById(App.getIdByName(context, "id",
				"dm_twhp_banner_bom_cont"));
		TextView txt_download = (TextView) twhp_view.findViewById(App
				.getIdByName(context, "id", "dm_twhp_banner_bom_txt_download"));

		ImageDownloader.imageDownload(info.getAppPicUrl(), context,
				new ImageDownloader.OnImageDownload() {
					public void onDownloadSucc(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							if (flag) {
								bitmap = toRoundCorner(bitmap, pixels);
							}
							img.setImageBitmap(bitmap);
						}
					}
				}, 200);

		// The text block beside the picture reuses the double-half setup, so its own image
		// container is hidden while the picture is downloaded separately.
		setDoubleView(cont, info, flag, pixels);
		// The download label gets its own handling from ViewOm, on top of the whole-view click
		// handling set below.
		ViewOm.setTextView(context, txt_download, info, ADRecord.PAGEID_INBANNER_TWHPVIEW);

		// 数据埋点
		ADRecord.appShow(context, info.getAppId(), info.getAD_ID() + "", ADRecord.PAGEID_INBANNER_TWHPVIEW);
		// 处理点击事件
		ViewOm.setBaseView(context, twhp_view, info, ADRecord.PAGEID_INBANNER_TWHPVIEW);
		addView(twhp_view);

	}
}
