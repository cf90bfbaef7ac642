/*
 * Small stateless helpers: mode and delay are read from and written to one preferences file, the
 * firmware version is delegated to SharedPreferencesUtils, and dates are formatted or split as
 * dash-separated strings. Writes use commit, so a read right after a save sees the new value.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.DeviceModle;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers for the snore device: its stored mode and delay, the server firmware version and
 * the date strings used by the record queries and charts.
 */
public class Dev_Utils {

	/**
	 * Mode and delay live in the bound device's "binddevicezhq" preferences, so unbinding resets
	 * them to the normal mode (model 0, sensitivity 4, intensity 5) with the first delay.
	 */
	public static DeviceModle getDeviceModle(Context context) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq", Context.MODE_PRIVATE);
		// Arguments go id, intensity, sensitivity; both levels are ints, so swapping them would
		// compile and silently exchange the values.
		DeviceModle dm = new DeviceModle(sp.getInt(Constants.name.MODELID, 0),
				sp.getInt(Constants.name.IN, 5), sp.getInt(Constants.name.SEN, 4));
		// The mode is set from the preset id, so model and id always match in the returned object.
		dm.setModel(dm.getId());
		dm.setDelayTimes(sp.getInt(Constants.name.DELAYTIMES, 0));
		return dm;
	}

	/**
	 * The stored mode for sending to the device (delay off, -1, is sent as 0 by the service).
	 */
	public static DeviceModle getDeviceModleValue(Context context) {
		// Returns a fresh object with the same content as getDeviceModle; the -1 delay is passed
		// through unmapped here.
		return getDeviceModle(context);
	}

	/**
	 * Saves the delay index; -1 means delay off.
	 */
	public static void saveDeviceModleDelay(Context context, DeviceModle dm) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq", Context.MODE_PRIVATE);
		// commit writes to disk on the calling thread before returning; its success flag is not
		// checked.
		sp.edit().putInt(Constants.name.DELAYTIMES, dm.getDelayTimes()).commit();
	}

	/**
	 * Saves the chosen preset: its id is the mode, with its sensitivity and intensity indexes.
	 */
	public static void saveDeviceModleSenAndIn(Context context, DeviceModle dm) {
		SharedPreferences sp = context.getSharedPreferences("binddevicezhq", Context.MODE_PRIVATE);
		// All three values go in one commit, so a reader never sees a new mode with old levels.
		sp.edit().putInt(Constants.name.MODELID, dm.getId())
				.putInt(Constants.name.SEN, dm.getSensitivity())
				.putInt(Constants.name.IN, dm.getIntensity()).commit();
	}

	/**
	 * The newest firmware version the server reported, "0" when none was saved.
	 */
	public static String getFwVersionNew(Context context) {
		return SharedPreferencesUtils.getDeviceInforOfFwVersion(context);
	}

	public static String getFwVersion(Context context) {
		// Returns the same value as getFwVersionNew.
		return getFwVersionNew(context);
	}

	/**
	 * "yyyy-MM", e.g. "2015-03"; the record queries append "-01" and "-31".
	 */
	public static String getMonthDate(Calendar calendar) {
		// A new SimpleDateFormat per call, since that class is not thread-safe; Locale.CHINA gives
		// ASCII digits whatever the device locale.
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * "yyyy-MM-dd", the format of the stored record dates.
	 */
	public static String getDate(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * Month number of a "yyyy-MM-dd" date, e.g. 3 for "2015-03-07".
	 */
	public static int getMonthDate(String date) {
		// Leading zeros are fine: "03" parses to 3. A string without a dash throws
		// ArrayIndexOutOfBoundsException, a non-number part NumberFormatException.
		return Integer.parseInt(date.split("-")[1]);
	}

	/**
	 * Day number of a "yyyy-MM-dd" date, e.g. 7 for "2015-03-07".
	 */
	public static int getDayDate(String date) {
		// Needs three parts; "2015-03" throws ArrayIndexOutOfBoundsException.
		return Integer.parseInt(date.split("-")[2]);
	}

	/**
	 * Snore level label for the largest hourly snore count, with the bands of
	 * Rec_ResultPop.getSphType: up to 20, 120, 300, 480, and above.
	 */
	public static String getSphType(Context context, int sph) {
		int[] types = { R.string.dhdj1, R.string.dhdj2, R.string.dhdj3, R.string.dhdj4, R.string.dhdj5 };
		int type = 0;
		// Checked from the top band down, so each bound is exclusive: 480 gives type 3, 481 gives
		// 4, and 20, 0 or a negative count gives type 0.
		if (sph > 480) {
			type = 4;
		} else if (sph > 300) {
			type = 3;
		} else if (sph > 120) {
			type = 2;
		} else if (sph > 20) {
			type = 1;
		}
		return context.getString(types[type]);
	}
}
