package com.drasara.fatbird.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUilts {
	public static boolean getNetIsAvailable(Context c) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network, whichever it is (mobile or Wi-Fi); null when none is up.
		NetworkInfo mNetworkInfo = mConnectivityManager
				.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
}
