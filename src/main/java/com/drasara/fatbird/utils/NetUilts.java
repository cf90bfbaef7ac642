package com.drasara.fatbird.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUilts {
	public static boolean getNetIsAvailable(Context c) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile network is checked, so a device on Wi-Fi alone returns false.
		NetworkInfo mNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// 无移动网络模块的设备返回 null
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
}
