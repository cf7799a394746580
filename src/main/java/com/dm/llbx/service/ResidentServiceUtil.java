package com.dm.llbx.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dm.codelib.download.DownloadDB;
import com.dm.codelib.download.DownloadInfo;
import com.dm.codelib.download.DownloadNotifyView;
import com.dm.codelib.utils.AppUtil;
import com.dm.codelib.utils.FileUtil;
import com.dm.codelib.utils.LOG;
import com.dm.codelib.utils.ProcessUtil;
import com.dm.codelib.utils.SDCardUtil;
import com.dm.codelib.utils.SharedPreferencesUtil;
import com.dm.codelib.utils.TextUtil;
import com.dm.host.EntranceActivity;
import com.dm.llbx.common.ADInfoHelper;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.common.SDKStringCacheUtil;
import com.dm.llbx.common.ViewOm;
import com.dm.llbx.fl.FLView;
import com.dm.llbx.fl.XFCView;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.info.ConFigFile;
import com.dm.llbx.other.OtherSdk;
import com.dm.llbx.push.PushAlarmCom;
import com.dm.llbx.push.PushNotifiView;
import com.dm.llbx.thread.GetFlViewInfoThread;
import com.dm.llbx.thread.GetMNFViewInfoThread;
import com.dm.llbx.thread.ThreadPoolUtil;
import com.dm.llbx.view.MainNotifiView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Does the work of a resident Service. It drives the FL, XFC and MNF views from integer commands
 * and keeps the last non-zero command of each in SharedPreferences so a restart with a null intent
 * resumes them. It also reports install and uninstall of downloaded apps.
 */
public class ResidentServiceUtil {

	/**
	 * Values of the "command" extra only; the per-view commands are separate extras with their own
	 * codes.
	 */
	public static final int ACTION_CHECK = 100;
	// 初始化
	public static final int ACTION_INIT = 25725058;
	// 安装
	public static final int ACTION_INSTALL = 101;
	// 卸载
	public static final int ACTION_UNINSTALL = 102;

	/**
	 * Last command per view; 0 means none. Stored under the same key names in SharedPreferences.
	 */
	private int command_fl;
	private int command_mnv;
	private int command_xfc;

	private Service mService;
	private Handler mHandler_open = new Handler(); // 实时获取窗口runnable
	private Handler mHandler_xfc = new Handler(); // 实时获取窗口runnable
	private Handler mHandler_start = new Handler(); // 获取窗口信息runnable

	// 获取全屏浮标以及狗皮膏药窗口信息的状态
	// 0：未获取 1：正在获取（只get） 2：get后会start
	private int Thread_State_FL = 0;

	// 获取 mnf 信息Thread 状态
	private boolean Thread_State_MNF = true;
	/**
	 * True means the XFC window may be created. It is set false while the window is up so a
	 * repeated show command doesn't add it twice, and only the close command 360079908 resets it.
	 */
	private boolean Thread_State_XFC = true;

	public ResidentServiceUtil(Service mService) {
		this.mService = mService;
	}

	/**
	 * Return the communication channel to the service. May return null if clients can not bind to the service. The
	 * returned IBinder is usually for a complex interface that has been described using aidl.
	 */
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	public void onCreate() {
		LOG.v(mService.getPackageName() + "ResidentService. onCreate");
		mActivityManager = (ActivityManager) mService.getSystemService(Context.ACTIVITY_SERVICE);

		// Activities in this list are excluded by isContainForSingle, so in mode 0 the floating
		// view is hidden over EntranceActivity.
		FLView.mFilterActivityList.add(EntranceActivity.class.getName());
		FLView.getInstance().init(mService.getApplicationContext());

		XFCView.getInstance().init(mService.getApplicationContext());

        //开启一个广播接收器（NotifiBroadcast 自定义）
		mNotifiBroadcast = new NotifiBroadcast();
		IntentFilter localIntentFilter = new IntentFilter();
        //注册广播
		localIntentFilter.addAction(PushAlarmCom.getPUSH_ALARM_ACTION(mService));
		localIntentFilter.addAction(PushNotifiView.getACTION_PUSHCLICK(mService));
		// From API 33 a runtime-registered receiver must state whether it is exported;
		// NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			mService.registerReceiver(mNotifiBroadcast, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mService.registerReceiver(mNotifiBroadcast, localIntentFilter);
		}

		mnv = new MainNotifiView(mService);

	}

	private MainNotifiView mnv;

	public void onDestroy() {
		LOG.v(mService.getPackageName() + "ResidentService. onDestroy");

		// The runnables repost themselves, so they keep running after destroy unless removed here.
		mHandler_open.removeCallbacks(openRunnable);
		mHandler_xfc.removeCallbacks(xfcRunnable);
		mHandler_start.removeCallbacks(startRunnable);

		mService.unregisterReceiver(mNotifiBroadcast);
	}

	public void onStartCommand(Intent intent, int flags, int startId) {
		LOG.v("onStartCommand");

		// A null intent means the system restarted the service, so the persisted commands are
		// used.
		if (intent == null) {
			command_fl = SharedPreferencesUtil.getInt(mService, "command_fl", 0);
			command_mnv = SharedPreferencesUtil.getInt(mService, "command_mnv", 0);
			command_xfc = SharedPreferencesUtil.getInt(mService, "command_xfc", 0);
			LOG.v("null" + command_fl);
			LOG.v("null" + command_mnv);
			LOG.v("null" + command_xfc);
		} else {
			command_fl = intent.getIntExtra("command_fl", 0);
			// A zero extra is never stored, so the saved command survives an intent that lacks it,
			// though this call then skips that view.
			if (command_fl != 0) {
				SharedPreferencesUtil.putInt(mService, "command_fl", command_fl);
				LOG.v("保存fl " +command_fl);
			}

			command_mnv = intent.getIntExtra("command_mnv", 0);
			if (command_mnv != 0) {
				SharedPreferencesUtil.putInt(mService, "command_mnv", command_mnv);
				LOG.v("保存mnv " + command_mnv);
			}

			command_xfc = intent.getIntExtra("command_xfc", 0);
            if (command_xfc != 0) {
                SharedPreferencesUtil.putInt(mService, "command_xfc", command_xfc);
                LOG.v("保存xfc " +command_xfc);
            }

			//自定义命令信息（当前的命令信息）
			int command = intent.getIntExtra("command", 0);
            // The stored commands replace the intent's. For example, an intent carrying only
            // command=100 re-runs the last saved fl, mnv and xfc commands.
            if(command == ACTION_CHECK){
                command_fl = SharedPreferencesUtil.getInt(mService, "command_fl",0);
                command_mnv = SharedPreferencesUtil.getInt(mService, "command_mnv",0);
                command_xfc = SharedPreferencesUtil.getInt(mService, "command_xfc",0);
            } else if (command == ACTION_INSTALL) {//安装
				processInstall(intent);
			} else if (command == ACTION_UNINSTALL) {//卸载
				processUnInstall(intent);
			}
		}

		if (command_fl != 0)
			doFLview(command_fl, intent);

		if (command_mnv != 0)
			doMNView(command_mnv, intent);

		if (command_xfc != 0)
			doXFCView(command_xfc);

		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				LOG.v("------------- action is " + action);
				/**
				 * 通知栏中应用的点击
				 */
				if (action.equals(MainNotifiView.getACTION_Click(mService, 0))
						|| action.equals(MainNotifiView.getACTION_Click(mService, 1))
						|| action.equals(MainNotifiView.getACTION_Click(mService, 2))
						|| action.equals(MainNotifiView.getACTION_Click(mService, 3))) {
					processMnfClick(intent);
				} else if (action.equals(MainNotifiView.getACTION_Close(mService))) {
					mnv.closeView();
					SharedPreferencesUtil.putInt(mService, "command_mnv", 2);
				} else if (action.equals(MainNotifiView.getACTION_JustClose(mService))) {
					mnv.doCloseView();
					SharedPreferencesUtil.putInt(mService, "command_mnv", 2);
				} else if (action.equals(MainNotifiView.getACTION_Any(mService))) { // 点击拓展区跳转
					AppUtil.closeNotifi(mService);
					AppInfo info = (AppInfo) intent.getSerializableExtra("info");
					ViewOm.processClick(mService, info, ADRecord.PAGEID_MIANNOTIFICATION, true);
				}
			}
		}
	}

	/**
	 * 安装时获取下载信息，并记录已安装标记
	 */
	public synchronized static DownloadInfo getInstallDownloadInfo(Context context, String packageName) {
		DownloadInfo info = null;
		if (SharedPreferencesUtil.getBoolean(context, "alreadyInstall_" + packageName, false))
			return info;
		DownloadDB db = new DownloadDB(context);
		info = db.getDownloadInfo(packageName);
		db.close();
		if (info != null) {
			SharedPreferencesUtil.putBoolean(context, "alreadyInstall_" + packageName, true);
		}
		return info;
	}

	private void processInstall(Intent intent) {
		String packageName = intent.getStringExtra("packageName");
		DownloadInfo downloadInfo = ResidentServiceUtil.getInstallDownloadInfo(mService, packageName);
		if (downloadInfo != null) {
			int adid = downloadInfo.getAdid();
			String id = downloadInfo.getId();
			int pageid = downloadInfo.getPageid();
			// Reported only when adid and pageid are non-zero and id is non-empty.
			if (adid != 0 && pageid != 0 && TextUtil.notNull(id)) {
				LOG.v("tongji install " + packageName);
				ADRecord.appInstall(mService, adid, id, pageid);

				// When the record is for this app's own package, its notification and apk are left
				// in place.
				if (!mService.getPackageName().equals(downloadInfo.getPackageName())) {
					DownloadNotifyView dnv = new DownloadNotifyView(mService);
					// The download id doubles as the notification id, so it must be integer text.
					dnv.closeDownloadView(Integer.valueOf(id));

					LOG.v("delete apk in install : " + ConFigFile.getSD_ApkPath(mService) + "/"
							+ downloadInfo.getName() + ".apk");
					// The file path is "<SD apk path>/<name>.apk".
					SDCardUtil.deleteSDCardFile(new File(ConFigFile.getSD_ApkPath(mService) + "/"
							+ downloadInfo.getName() + ".apk"), 2);// 删除安装包
				}
			}
		}
	}

	/**
	 * 卸载时获取下载信息，并清除已安装标记
	 * 
	 * @param packageName
	 */
	public synchronized static DownloadInfo getUnInstallDownloadInfo(Context context, String packageName) {
		DownloadInfo info = null;
		if (!SharedPreferencesUtil.getBoolean(context, "alreadyInstall_" + packageName, false))
			return info;
		DownloadDB db = new DownloadDB(context);
		info = db.getDownloadInfo(packageName);
		db.close();
		if (info != null) {
			SharedPreferencesUtil.putBoolean(context, "alreadyInstall_" + packageName, false);
		}
		return info;
	}

	private void processUnInstall(Intent intent) {
		String packageName = intent.getStringExtra("packageName");
		DownloadInfo downloadInfo = ResidentServiceUtil.getUnInstallDownloadInfo(mService, packageName);
		if (downloadInfo != null) {
			int adid = downloadInfo.getAdid();
			String id = downloadInfo.getId();
			int pageid = downloadInfo.getPageid();
			if (adid != 0 && pageid != 0 && TextUtil.notNull(id)) {
				LOG.v("tongji uninstall " + packageName);
				ADRecord.appUninstall(mService, adid, id, pageid);
			}
		}
	}

	private ActivityManager mActivityManager;

	/**
	 * 360079905 shows the window and starts the 1 s visibility loop. 360079908 stops the loop and
	 * closes the window.
	 */
	private void doXFCView(int command) {
		switch (command) {
		case 360079905:
			// xfc
			if (Thread_State_XFC) {
				Thread_State_XFC = false;

				// 创建窗口管理器
				XFCView.getInstance().createWindowManager();
				// 创建桌面布局
				XFCView.getInstance().createDesktopLayout();
				// 显示悬浮窗
				XFCView.getInstance().showDesk();

				// Removing first keeps a single loop running when the command repeats.
				mHandler_xfc.removeCallbacks(xfcRunnable);
				mHandler_xfc.post(xfcRunnable);

				SharedPreferencesUtil.putInt(mService, "mnv_command_xfc", command);
			}
			break;
		case 360079908:
			Thread_State_XFC = true;
			mHandler_xfc.removeCallbacks(xfcRunnable);
			XFCView.getInstance().closeDesk();
			break;
		}
	}

	/**
	 * Command 1 starts one background fetch, and handler_mnfinfo shows the result. The flag stays
	 * false until that handler runs, so only one fetch runs at a time. Command 2 closes the view.
	 */
	private void doMNView(int command, Intent intent) {
		switch (command) {
		case 1:
			// mnf
			if (Thread_State_MNF) {
				Thread_State_MNF = false;
                //getUserBaseDeviceInfo 获取用户的设备信息，
				Map<String, String> params = App.getUserBaseDeviceInfo(mService);
				ThreadPoolUtil.doThread(new GetMNFViewInfoThread(handler_mnfinfo, params, mService));

				if (intent != null) {
					mnv.willStartMNT = intent.getBooleanExtra("willStartMNT", false);
				}
			}
			break;
		case 2:
			mnv.closeView();
			break;
		}
	}

	/**
	 * Open (360079649) and start (360079652) both fetch info only while no fetch is pending. The
	 * handler opens or also starts the view depending on the state set here. Close stops both
	 * loops. Set position defaults to 83 percent, on the right side.
	 */
	private void doFLview(int command, Intent intent) {
		switch (command) {
		case 360079649:
			LOG.v("doFLview open "+Thread_State_FL);
			if (Thread_State_FL == 0) {
				Thread_State_FL = 1;

				Map<String, String> params = App.getUserBaseDeviceInfo(mService);
				ThreadPoolUtil.doThread(new GetFlViewInfoThread(handler_flinfo, params, mService));
			}
			break;
		case 360079652:
			LOG.v("doFLview start "+Thread_State_FL);
			if (Thread_State_FL == 0) {
				Thread_State_FL = 2;

				Map<String, String> params = App.getUserBaseDeviceInfo(mService);
				ThreadPoolUtil.doThread(new GetFlViewInfoThread(handler_flinfo, params, mService));
			}

			break;
		case 360079650:
			LOG.v("doFLview close");
			mHandler_start.removeCallbacks(startRunnable);
			mHandler_open.removeCallbacks(openRunnable);
			FLView.getInstance().closeWindows();
			break;
		case 360079664:
			LOG.v("doFLview set potition");
			if (intent != null) {
				boolean atLeft = intent.getBooleanExtra("atLeft", false);
				int percent = intent.getIntExtra("percent", 83);
				FLView.getInstance().setPosition(atLeft, percent);
			}
			break;
		}
	}

	public void processMnfClick(Intent intent) {
		AppUtil.closeNotifi(mService);
		int index = intent.getIntExtra("infoIndex", -1);
		// The index range 0..3 matches the four click actions and the limit of 4 used when the
		// list was built.
		if (index < 0 || index > 3)
            return;
		AppInfo tappInfo = null;
		String jsonArr_infos = FileUtil.readDataFile("mnfview.info", mService);
		if (TextUtil.notNull(jsonArr_infos)) {
			try {
				JSONArray jArr = new JSONArray(jsonArr_infos);
				ArrayList<AppInfo> lista = ADInfoHelper.getCanShowAppInfoArray(mService, jArr, 4);
				if (lista != null && lista.size() > index)
					tappInfo = lista.get(index);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if (tappInfo != null) {
			ViewOm.processClick(mService, tappInfo, ADRecord.PAGEID_MIANNOTIFICATION, true);
		}
	}

	private Handler handler_mnfinfo = new Handler() {
		public void handleMessage(Message msg) {
			// Reset before the switch so any reply, even an empty or failed one, allows the next
			// fetch.
			Thread_State_MNF = true;

			switch (msg.what) {
			case 1:
				String content = (String) msg.obj;
				if (TextUtil.notNull(content)) {
					try {
						JSONArray arr = new JSONArray(content);
						ArrayList<AppInfo> list = ADInfoHelper.getCanShowAppInfoArray(mService, arr, 4);
						OtherSdk.checkJDs(mService, list, new OtherSdk.TasksListener() {
							@Override
							public void ok(ArrayList<AppInfo> list) {
								// The view is shown only when the checkJDs callback returns a
								// non-empty list.
								if (list != null && list.size() > 0)
									mnv.showView(list);// 直接显示
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}

		}

		;
	};

	private Handler handler_flinfo = new Handler() {
		public void handleMessage(Message msg) {
			LOG.v("fl handler @1");
			switch (msg.what) {
			case 1:
				String content = (String) msg.obj;
				if (TextUtil.notNull(content)) {
					LOG.v("fl handler @2");
					try {
						LOG.v("fl handler @3");
						JSONArray arr = new JSONArray(content);
						ArrayList<AppInfo> list = ADInfoHelper.getCanShowAppInfoArray(mService, arr);
						if (list != null && list.size() > 0) {
							LOG.v("fl handler @4");
							FLView.getInstance().setInfos(list);
							// State 1 only runs the visibility loop. State 2 also starts the 8 s
							// update loop.
							if (Thread_State_FL == 1) {
								LOG.v("open fl");
								mHandler_open.removeCallbacks(openRunnable);
								mHandler_open.post(openRunnable);

								FLView.getInstance().updateUI(mService.getApplicationContext(), command_fl, null);
							} else if (Thread_State_FL == 2) {
								LOG.v("start fl");
								mHandler_open.removeCallbacks(openRunnable);
								mHandler_open.post(openRunnable);

								mHandler_start.removeCallbacks(startRunnable);
								mHandler_start.post(startRunnable);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				break;
			}

			// Reset after handling so the next open or start command can fetch again.
			Thread_State_FL = 0;
			super.handleMessage(msg);
		}

		;
	};

	/**
	 * Reposts itself every 1000 ms until removed, resuming the FL view while isContain holds and
	 * pausing it otherwise.
	 */
	private Runnable openRunnable = new Runnable() {
		public void run() {
			if (isContain()) {
				if (!FLView.getInstance().isChatBallAddWindow)
					FLView.getInstance().onResume();
			} else {
				FLView.getInstance().onPause();
			}

			mHandler_open.postDelayed(this, 1000);// 1秒判断
		}
	};

	private Runnable xfcRunnable = new Runnable() {
		public void run() {
			if (isContainXFC()) {
				if (!XFCView.getInstance().isChatBallAddWindow)
					XFCView.getInstance().showDesk();
			} else {
				XFCView.getInstance().closeDesk();
			}

			mHandler_xfc.postDelayed(this, 1000);// 1秒判断
		}
	};

	/**
	 * Reposts every 8000 ms; the update with code 360079653 runs only while the view is allowed to
	 * show.
	 */
	private Runnable startRunnable = new Runnable() {
		public void run() {
			if (isContain()) {
				FLView.getInstance().updateUI(mService.getApplicationContext(), 360079653, null);
			}
			mHandler_start.postDelayed(this, 8000);// 8秒判断
		}
	};

	private boolean isContainXFC() {
		String processName = "";

		// From API 21, getRunningTasks is limited to the caller's own tasks (and possibly home), and
		// is empty while this app has none. A top package other than this app, or none, is therefore
		// replaced with the ProcessUtil.getProcessName result.
		List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			processName = tasks.get(0).topActivity.getPackageName();
		}

		if (!mService.getPackageName().equals(processName) && Build.VERSION.SDK_INT >= 21)
			processName = ProcessUtil.getProcessName(mService);
		return isContainForLauncher(processName);
	}

	private boolean isContain() {
		// fl_nowmode 2 always shows. 0 shows on this app's pages, 1 on the launcher, and 3 on
		// either. Any other value hides the view.
		int mode = SharedPreferencesUtil.getInt(mService, "fl_nowmode", 0);
		if (mode == 2) {
			return true;
		}

		String currentActivityName = "";
		String processName = "";
		List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			currentActivityName = tasks.get(0).topActivity.getClassName();
			processName = tasks.get(0).topActivity.getPackageName();
		}
		if (!mService.getPackageName().equals(processName) && Build.VERSION.SDK_INT >= 21)
			processName = ProcessUtil.getProcessName(mService);
		boolean b = false;

		// 0：仅本应用页面 1：仅桌面 3：本应用页面或桌面
		if (mode == 0) {
			if (isContainForSingle(processName, currentActivityName))
				b = true;
		} else if (mode == 1) {
			if (isContainForLauncher(processName))
				b = true;
		} else if (mode == 3) {
			if (isContainForSingle(processName, currentActivityName) || isContainForLauncher(processName))
				b = true;
		}

		return b;
	}

	private boolean isContainForSingle(String processName, String currentActivityName) {
		if (mService.getPackageName().equals(processName) && !FLView.mFilterActivityList.contains(currentActivityName))
			return true;
		return false;
	}

	private boolean isContainForLauncher(String processName) {
		ArrayList<String> homeApps = AppUtil.getHomeApps(mService);
		// Also true whenever the home app list contains "launcher2", whatever processName is.
		if (homeApps.contains(processName) || homeApps.contains("launcher2"))
			return true;
		else
			return false;
	}

	/**
	 * called when the Configuration of the device has been changed.
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Only a change of display width, as on rotation, makes the FL view re-lay itself out. The
		// call then goes on to the Service's own handler.
		if (FLView.getInstance().getScreenWidth() != FLView.getInstance().getWindowManager().getDefaultDisplay().getWidth()) { // For
																																// 横竖屏切换
			FLView.getInstance().onConfigurationChanged();
		}
		mService.onConfigurationChanged(newConfig);
	}

	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not called for later binds.
		return false;
	}

	public void onRebind(Intent intent) {
	}

	NotifiBroadcast mNotifiBroadcast;

    //定时推送及推送点击的广播接收器
	class NotifiBroadcast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LOG.v("NotifiBroadcast. action = " + action);
            //PUSH_ALARM_ACTION
			if (action.equals(PushAlarmCom.getPUSH_ALARM_ACTION(context))) {
				if (intent != null) {
					//1000*60*3
					long mAlarmWuchaTime = SDKStringCacheUtil.getLong("ALARM_WUCHA_TIME", 1000L * 60 * 3, context);
					long AlarmWuchaTime = SharedPreferencesUtil.getLong(context, "PushAlarm_Time", 0L) - System.currentTimeMillis();
					// The notification is shown only when the stored alarm time and now differ by
					// more than the tolerance. For example, stored 10:00:00 and now 10:05:00 gives
					// 300000 > 180000, so it shows.
					if (Math.abs(AlarmWuchaTime) > mAlarmWuchaTime) {
						PushNotifiView mPushNotifiView = new PushNotifiView(context);

						mPushNotifiView.show(); // 准时跳出常驻通知
					}
				}
			}
			/**
				接收点击事件(不是动画时的点击处理)
			 */
			else if (action.equals(PushNotifiView.getACTION_PUSHCLICK(context))) {
				AppInfo info = (AppInfo) intent.getSerializableExtra("info");
				// The page id defaults to the basic push's when the extra is missing.
				int type = intent.getIntExtra("type", ADRecord.PAGEID_BASICPUSH);
				if (info != null) {
					ViewOm.processClick(context, info, type, true);
				}
			}

		}
	}

}
