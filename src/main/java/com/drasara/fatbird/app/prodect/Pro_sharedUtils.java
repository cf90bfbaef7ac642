/*
 * Stores one-shot flags in the "appinfor" preferences. Each IsFirst method reads its flag, which
 * defaults to true when absent, then writes false with a synchronous commit, so only the first
 * call ever returns true. saveDeviceInforOfFw stores a firmware version string in the separate
 * "binddevicezhq" preferences.
 */
package com.drasara.fatbird.app.prodect;

import android.content.Context;
import android.content.SharedPreferences;

public class Pro_sharedUtils {

	public static boolean IsFirstRecShow(Context c) {
		SharedPreferences share = c.getSharedPreferences("appinfor",
				Context.MODE_PRIVATE);
		boolean isF = share.getBoolean("isfirstrec", true);
		// commit writes synchronously, so a call made right after this one already reads false.
		share.edit().putBoolean("isfirstrec", false).commit();
		return isF;
	}


	public static boolean IsFirstDevShow(Context c) {
		SharedPreferences share = c.getSharedPreferences("appinfor",
				Context.MODE_PRIVATE);
		boolean isF = share.getBoolean("isfirstdev", true);
		share.edit().putBoolean("isfirstdev", false).commit();
		return isF;
	}

	public static boolean IsFirstRecInforShow(Context c) {
		SharedPreferences share = c.getSharedPreferences("appinfor",
				Context.MODE_PRIVATE);
		boolean isF = share.getBoolean("isfirstrecinfor", true);
		share.edit().putBoolean("isfirstrecinfor", false).commit();
		return isF;
	}
	
	public static void saveDeviceInforOfFw(Context c, String fwversion) {
        SharedPreferences sp = c.getSharedPreferences(
                "binddevicezhq", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // Readers must use this exact key, including its leading space.
        e.putString(" fwversion", fwversion);
        e.commit();
    }
}
