package com.dm.llbx.fl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dm.codelib.utils.ImageDownloader;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.ViewOm;
import com.dm.llbx.info.AppInfo;

import java.util.ArrayList;

/**
 * The floating view: one icon over other windows showing the current ad of setInfos. A tap acts
 * on that ad. ResidentServiceUtil adds and removes it with onResume and onPause.
 */
public class FLView {
	/**
	 * Activities of the host app over which the view stays hidden.
	 */
	public static ArrayList<String> mFilterActivityList = new ArrayList<String>();

	private static FLView instance;

	/**
	 * True while the view is added to the window manager.
	 */
	public boolean isChatBallAddWindow = false;

	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private ImageView view;
	private ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
	private int index;
	private AppInfo current;
	private int screenWidth;
	private boolean atLeft = false;
	private int percent = 83;

	public static synchronized FLView getInstance() {
		if (instance == null)
			instance = new FLView();
		return instance;
	}

	/**
	 * A window of a 48 dp icon over other apps, placed from the top left corner.
	 */
	static WindowManager.LayoutParams newLayoutParams(Context context) {
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		return params;
	}

	public void init(Context context) {
		closeWindows();
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		params = newLayoutParams(context);
		view = new ImageView(context);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (current != null)
					ViewOm.processClick(FLView.this.context, current, ADRecord.PAGEID_FLVIEW, true);
			}
		});
		setPosition(atLeft, percent);
	}

	public void setInfos(ArrayList<AppInfo> infos) {
		this.infos = infos;
		index = 0;
		current = null;
	}

	/**
	 * Shows info, or else the current ad of the list; 360079653 first moves on to the next ad.
	 * The show is reported.
	 */
	public void updateUI(Context context, int command, AppInfo info) {
		if (command == 360079653 && current != null)
			index = (index + 1) % infos.size();
		current = info != null ? info : infos.isEmpty() ? null : infos.get(index);
		if (current == null)
			return;
		ImageDownloader.imageDownload(current.getAppIconUrl(), context,
				new ImageDownloader.OnImageDownload() {
					public void onDownloadSucc(Bitmap bitmap, String imageUrl) {
						view.setImageBitmap(bitmap);
					}
				}, 200);
		ADRecord.appShow(context, current, ADRecord.PAGEID_FLVIEW);
	}

	public void onResume() {
		if (!isChatBallAddWindow && view != null) {
			windowManager.addView(view, params);
			isChatBallAddWindow = true;
		}
	}

	public void onPause() {
		if (isChatBallAddWindow) {
			windowManager.removeView(view);
			isChatBallAddWindow = false;
		}
	}

	public void closeWindows() {
		onPause();
	}

	/**
	 * Puts the view at the left or right edge, percent of the screen height from the top.
	 */
	public void setPosition(boolean atLeft, int percent) {
		this.atLeft = atLeft;
		this.percent = percent;
		params.x = atLeft ? 0 : screenWidth - params.width;
		params.y = windowManager.getDefaultDisplay().getHeight() * percent / 100;
		if (isChatBallAddWindow)
			windowManager.updateViewLayout(view, params);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public WindowManager getWindowManager() {
		return windowManager;
	}

	/**
	 * Takes the new screen width and lays the view out again at its edge.
	 */
	public void onConfigurationChanged() {
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		setPosition(atLeft, percent);
	}
}
