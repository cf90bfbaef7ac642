package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Tencent Bugly's BuglyLog: logs through android.util.Log (Bugly would also keep the
 * line for its crash reports).
 */
public class BuglyLog {
	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
