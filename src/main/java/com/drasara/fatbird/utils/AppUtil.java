/*
 * Static helpers for app-wide tasks: opening the login screen, reporting the language code,
 * registering the push account, checking Wi-Fi and reading the version name.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.app.regist.User_LoginPhoneActivity;
import com.tencent.android.tpush.XGPushManager;

public class AppUtil {

	/**
	 * 打开登录页面. NEW_TASK lets callers pass the application context.
	 */
	public static void startLoginActivity(Context context) {
		Intent intent = new Intent(context, User_LoginPhoneActivity.class);
		// Without NEW_TASK, starting an activity from a non-activity context throws an
		// AndroidRuntimeException.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 语言: 2 中文, 1 其他语言. Sent to the server as "language".
	 */
	public static int getLanguage2(Context context) {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		// Only the language code is compared, so both zh_CN and zh_TW give 2, and any other
		// locale, such as en_US, gives 1.
		if ("zh".equals(language)) {
			return 2;
		}
		return 1;
	}

	/**
	 * 注册信鸽推送, with the user id as the account.
	 */
	public static void registtuisong(Context context, long id) {
		XGPushManager.registerPush(context, String.valueOf(id));
		// The flag is set as soon as registerPush returns, not when registration is confirmed.
		CurrentApp.ISREGISTXGPUSH = true;
	}

	/**
	 * 是否连接了wifi
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Devices without Wi-Fi return null.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/**
	 * 应用版本名 (versionName); "" when the package info cannot be read.
	 */
	public static String getAppInfor(Context context) {
		try {
			// Performs the same lookup as UserInforAttach.getAppversions.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
