/*
 * Process-wide state for the app: static fields hold session, countdown and screen-size values
 * that any screen reads or writes, and the single instance, reached through obtainApp, tracks open
 * activities. onCreate sets up the image loader before any screen exists and installs a default
 * handler that sends crashes to the debug screen. addActivity and removeActivity maintain the list
 * that exit() finishes in order.
 */
package com.drasara.fatbird;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drasara.fatbird.app.prodect.Pro_DeviceStatueBean;
import com.drasara.fatbird.debuglog.ShowDebugLog;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.ImageCatchUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Application class: holds the logged-in user, the login key and the screen metrics in static
 * fields, and keeps the list of open activities so exit() can close them.
 */
public class CurrentApp extends Application {

	/** 登录用户, null when nobody is logged in */
	public static AppUser user;
	/** 登录key, sent as the "key" header; "" means not logged in */
	public static String KEY = "";
	/** TimeButton countdown state kept across activity restarts */
	public static HashMap<String, Long> map;
	public static List<Pro_DeviceStatueBean> list;

	public static int device_w;
	public static int device_h;
	public static float density;
	public static float device_w_dips;
	public static float device_h_dips;
	/** status bar height in px, 0 until BaseActivity measures it */
	public static int notifyHeight;
	/** 是否已注册信鸽推送 */
	public static boolean ISREGISTXGPUSH;

	/**
	 * exit() finishes activities in this order; remove takes out only the first match, so an
	 * activity added twice stays listed after one removeActivity call.
	 */
	private List<Activity> activitys = new LinkedList<Activity>();

	/**
	 * Works from any context of this process because it casts the application context; the cast
	 * fails if the manifest names another Application class.
	 */
	public static CurrentApp obtainApp(Context context) {
		return (CurrentApp) context.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any screen calls ImageLoader.displayImage, which throws on an
		// uninitialised loader; Application.onCreate runs before every activity.
		ImageLoader.getInstance().init(ImageCatchUtils.getConfig(this).build());
		// Any uncaught exception opens the crash screen with the Throwable, then ends this
		// process; the crash screen starts in a new one.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// The finally block ends the process even if building or starting the intent
				// throws, so the handler never returns with the app half alive.
				try {
					Intent intent = new Intent(getApplicationContext(), ShowDebugLog.class);
					// NEW_TASK is required when starting an activity from an application context
					// rather than from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Throwable is Serializable, so the whole exception with its stack trace
					// travels as an extra.
					intent.putExtra("exception", ex);
					startActivity(intent);
				} finally {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}

	public void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * Finishes every recorded activity; the process keeps running. The list is copied and cleared
	 * first, so a finish() that calls exit() again finds it empty.
	 */
	public void exit() {
		List<Activity> copy = new ArrayList<Activity>(activitys);
		activitys.clear();
		for (Activity activity : copy) {
			activity.finish();
		}
	}
}
