/*
 * Starts the app with a bound device that holds thirty minutes of recorded sleep. It checks that
 * the first sync empties the device, shows the sync-complete dialog and the device data, and
 * uploads one row per minute to the backend. Phone resets the phone before each test, signs a user
 * in and gives it Bluetooth LE. Night builds the device and launches the app, and uploaded() reads
 * back only the backend rows for that night's date and this device. Counts are taken relative to
 * what the backend already held, so rows left by other tests do not change them.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import device.SnoreDevice;

/** The bound device's night synced when the app starts: stored, built into minutes, uploaded. */
@RunWith(RobolectricTestRunner.class)
public class Dev_SyncTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.signIn("13900000602");
		Phone.bluetooth(true, true);
	}

	@After
	public void off() throws Exception {
		Phone.reset();
	}

	@Test
	public void theBoundDevicesNightIsSyncedAtStartAndUploaded() {
		Phone.wifi();
		int before = uploaded().size();
		SnoreDevice device = Night.device(80);
		Mai_MainActivity main = Night.launch();
		// Before the first sync has finished, pro_devtime shows the placeholder "--:--".
		assertEquals("--:--", ((TextView) main.findViewById(R.id.pro_devtime)).getText());

		// Sync counts as done when the device holds no records and exactly 30 new rows have
		// arrived, one per recorded minute; up to 20 s of phone time is allowed.
		Phone.until(() -> device.records() == 0 && uploaded().size() == before + 30, 20000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.pro_synccomplete),
				((TextView) dialog.findViewById(R.id.dialogsync_content)).getText());
		assertNotEquals("--:--", ((TextView) main.findViewById(R.id.pro_devtime)).getText());
		assertEquals(View.VISIBLE, main.findViewById(R.id.pro_devdatalayout).getVisibility());
		assertEquals(main.getString(R.string.sno_connect), ((TextView) main.findViewById(R.id.textView3)).getText());

		JsonObject first = uploaded().get(before);
		// The first row is the first recorded minute, 23:00, which is 23 × 60 = 1380. Minute i = 0
		// was on the back (posture 1) and, since 0 % 5 == 0, stopped at level 2.
		assertEquals(1380, first.get("minute").getAsInt());
		assertEquals(450, first.get("sound").getAsInt());
		assertEquals(1, first.get("posture").getAsInt());
		assertEquals(2, first.get("stopLevel").getAsInt());
		assertEquals(1, first.get("source").getAsInt());
		// The deviceid is the bytes of Night.ID written as hex.
		assertEquals("123456789ABCDEF0", first.get("deviceid").getAsString());
		assertTrue(first.get("proid").getAsInt() > 0);
	}

	@Test
	public void theNightIsUploadedOnlyOnWifiWithAutoSyncOn() {
		int before = uploaded().size();
		Mai_MainActivity main = Night.synced(Night.device(80));
		// wifi() has not been called in this test, so half a second of phone time brings no
		// upload.
		Phone.run(500);
		assertEquals(before, uploaded().size());

		Phone.wifi();
		// With Wi-Fi on but auto-sync off, tapping pro_devshare must still upload nothing; with
		// auto-sync on, the same tap sends all 30 rows.
		SharedPreferencesUtils.SaveIsAutoSync(main, false);
		main.findViewById(R.id.pro_devshare).performClick();
		Phone.run(500);
		assertEquals(before, uploaded().size());

		SharedPreferencesUtils.SaveIsAutoSync(main, true);
		main.findViewById(R.id.pro_devshare).performClick();
		Phone.until(() -> uploaded().size() == before + 30, 5000);
	}

	/** The night's rows the backend received. */
	static List<JsonObject> uploaded() {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Phone.backend().received("anitsnore/upanitsnore")) {
			JsonObject row = e.getAsJsonObject();
			// has("recordDate") is checked first because rows without it would make get() return
			// null.
			if (row.has("recordDate") && Night.date().equals(row.get("recordDate").getAsString())
					&& "123456789ABCDEF0".equals(row.get("deviceid").getAsString())) {
				rows.add(row);
			}
		}
		return rows;
	}
}
