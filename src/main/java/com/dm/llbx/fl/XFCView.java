package com.dm.llbx.fl;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * The floating desktop window: the host app's icon on the home screen; a tap opens the host app.
 */
public class XFCView {
	private static XFCView instance;

	/**
	 * True while the window is added to the window manager.
	 */
	public boolean isChatBallAddWindow = false;

	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private ImageView desk;

	public static synchronized XFCView getInstance() {
		if (instance == null)
			instance = new XFCView();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void createWindowManager() {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params = FLView.newLayoutParams(context);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	}

	public void createDesktopLayout() {
		closeDesk();
		desk = new ImageView(context);
		desk.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
		desk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(
						context.getPackageName());
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}

	public void showDesk() {
		if (!isChatBallAddWindow) {
			windowManager.addView(desk, params);
			isChatBallAddWindow = true;
		}
	}

	/**
	 * Removes the window when the home screen is not in front, and on the close command.
	 */
	public void closeDesk() {
		if (isChatBallAddWindow) {
			windowManager.removeView(desk);
			isChatBallAddWindow = false;
		}
	}
}
