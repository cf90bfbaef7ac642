/*
 * Prepares the state the device tests share: a SnoreDevice with thirty minutes of sleep from 23:00
 * yesterday, stored as the app's bound device along with the id the backend returns for that
 * binding. It also starts the app through its welcome screen. device() needs a signed-in user,
 * because the binding call sends CurrentApp.KEY. launch() takes the welcome activity through to
 * Mai_MainActivity, and synced() then waits until the first sync has emptied the device.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import static org.robolectric.Shadows.shadowOf;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.start.Star_WelcomeActivity;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.JsonParser;

import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Calendar;

import device.SnoreDevice;

/** A bound device that recorded last night, and the app started with it. */
public final class Night {
	public static final String ADDRESS = "C4:BE:84:00:06:02";
	/**
	 * The binding call and the uploaded rows use these same bytes as the hex string
	 * 123456789ABCDEF0.
	 */
	public static final byte[] ID = { 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0 };

	/** 23:00 yesterday. */
	public static Calendar start() {
		// Built from the current clock, so date() is always yesterday's date whenever the test
		// runs.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	public static String date() {
		return DateUtil.toDateYYYYMMDD(start().getTime());
	}

	/**
	 * Bound to the app (its backend id kept), awake, with 30 minutes of sleep from 23:00: breath 10 (450), lying on the back
	 * (1) for 20 minutes then on the side (3), stopped snoring at level 2 every fifth minute.
	 */
	public static SnoreDevice device(int battery) {
		SnoreDevice device = new SnoreDevice(ADDRESS, "DRASARA", battery, 0x2500, 0x0103, ID);
		Calendar at = start();
		for (int i = 0; i < 30; i++) {
			// Each call records one minute, and at moves on by one minute after it. Posture is 1
			// for i from 0 to 19 and 3 for 20 to 29; stop level is 2 when i is 0, 5, 10, 15, 20 or
			// 25.
			device.sleep(at, 10, i < 20 ? 1 : 3, i % 4 == 0 ? 20 : 2, i % 5 == 0 ? 2 : 0, 40, 30, 3, 0x50);
			at.add(Calendar.MINUTE, 1);
		}
		// Stored before the app starts, so the app finds a bound device at launch.
		SharedPreferencesUtils.saveBluetoothDevice(Phone.app(), device.device);
		try { // the id the backend gave the device when it was bound, as the app keeps it
			String bound = Server.post("binding/fatbird_binding", CurrentApp.KEY, "deviceid=123456789ABCDEF0&mac=" + ADDRESS);
			// The reply's result.id is stored with saveDeviceInforId, the way the app keeps the id
			// of its bound device.
			SharedPreferencesUtils.saveDeviceInforId(Phone.app(),
					JsonParser.parseString(bound).getAsJsonObject().getAsJsonObject("result").get("id").getAsInt());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		device.wake();
		return device;
	}

	/** The app started with the device awake, up to the end of the first sync. */
	public static Mai_MainActivity synced(SnoreDevice device) {
		Mai_MainActivity main = launch();
		// Up to 20 s of phone time passes until the device's records are all read and the data
		// layout is shown.
		Phone.until(() -> device.records() == 0 && main.findViewById(R.id.pro_devdatalayout).getVisibility() == View.VISIBLE, 20000);
		return main;
	}

	/** The device screen, opened from the device tab's title. */
	public static ActivityController<Dev_SnoMainActivity> deviceScreen(Mai_MainActivity main) {
		main.findViewById(R.id.dev_maindevicetitle).performClick();
		// Phone.next checks that the tap started Dev_SnoMainActivity, and its intent builds the
		// new activity.
		return Robolectric.buildActivity(Dev_SnoMainActivity.class, Phone.next(main, Dev_SnoMainActivity.class)).setup();
	}

	/** The app started by its launcher, up to its main screen, with the signed-in user stored. */
	public static Mai_MainActivity launch() {
		SharedPreferencesUtils.SaveIsFirstLogin(Phone.app());
		Star_WelcomeActivity welcome = Robolectric.buildActivity(Star_WelcomeActivity.class).setup().get();
		// Phone time passes until the welcome screen has started its next activity, allowing up to
		// 3 s.
		Phone.until(() -> shadowOf(welcome).peekNextStartedActivity() != null, 3000);
		return Robolectric.buildActivity(Mai_MainActivity.class, Phone.next(welcome, Mai_MainActivity.class)).setup().get();
	}
}
