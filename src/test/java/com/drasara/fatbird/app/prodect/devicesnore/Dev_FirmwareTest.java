package com.drasara.fatbird.app.prodect.devicesnore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import device.SnoreDevice;

/** The device's firmware: a newer one on the backend offered and sent; current firmware and low battery told. */
@RunWith(RobolectricTestRunner.class)
public class Dev_FirmwareTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.signIn("13900000607");
		Phone.bluetooth(true, true);
	}

	@After
	public void off() throws Exception {
		Phone.reset();
		// The served image is removed so no later test finds a newer firmware.
		new File(Phone.backend().dir, "firmware/2.7.0.0.bin").delete();
	}

	/** The device as the last sync left it known to the app: firmware 2.5.0.0. */
	static SnoreDevice known(int battery) {
		SnoreDevice device = Night.device(battery);
		Deviceinfor info = new Deviceinfor();
		info.setFwversion("2.5.0.0");
		info.setHwversions("0.1.0.3");
		SharedPreferencesUtils.saveDeviceInfor(Phone.app(), info);
		return device;
	}

	static ActivityController<Dev_FirmwareUpdateActivity> update(ActivityController<Dev_SnoMainActivity> screen) {
		screen.get().findViewById(R.id.dev_update2).performClick();
		// Confirms the popup with its right button.
		shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.right).performClick();
		Dev_FirmwareActivity firmware = Robolectric.buildActivity(Dev_FirmwareActivity.class,
				Phone.next(screen.get(), Dev_FirmwareActivity.class)).setup().get();
		// The firmware screen shows the current version and then the newer one.
		assertEquals("2.5.0.0", ((TextView) firmware.findViewById(R.id.set_snomainmodle)).getText().toString());
		assertEquals("2.7.0.0", ((TextView) firmware.findViewById(R.id.TextView01)).getText().toString());
		firmware.findViewById(R.id.dev_research).performClick();
		return Robolectric.buildActivity(Dev_FirmwareUpdateActivity.class,
				Phone.next(firmware, Dev_FirmwareUpdateActivity.class)).setup();
	}

	@Test
	public void aNewerFirmwareIsOfferedSentAndReported() throws Exception {
		File fw = new File(Phone.backend().dir, "firmware/2.7.0.0.bin");
		fw.getParentFile().mkdirs();
		byte[] image;
		try (InputStream in = Phone.app().getAssets().open("fw/fatbird_2600.bin")) {
			image = new byte[512];
			// The first 512 bytes of the bundled image; a shorter read fails here.
			assertEquals(512, in.read(image));
		}
		image[0] = 0x27; // the served firmware is not the bundled one
		Files.write(fw.toPath(), image);
		SnoreDevice device = known(80);
		ActivityController<Dev_SnoMainActivity> screen = Night.deviceScreen(Night.synced(device));
		Phone.until(() -> "2.7.0.0".equals(Dev_Utils.getFwVersionNew(Phone.app())), 5000);
		// Pause and resume make the screen reread the versions and show set_snomainicoupdate.
		screen.pause().resume();
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.set_snomainicoupdate).getVisibility());

		List<Integer> progress = new ArrayList<>();
		// Registered before the update starts so no progress broadcast is missed.
		LocalBroadcastManager.getInstance(Phone.app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0));
			}
		}, new IntentFilter("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS"));
		Dev_FirmwareUpdateActivity update = update(screen).get();
		// Allows up to 30 s for the update screen to finish itself.
		Phone.until(update::isFinishing, 30000);

		// The device holds the served bytes, not the bundled ones, and now reports 0x2700.
		assertArrayEquals(image, device.image);
		assertEquals(0x2700, device.firmware);
		assertTrue(progress.contains(50));
		assertEquals(-6, (int) progress.get(progress.size() - 1));
		assertEquals(update.getString(R.string.sjwc), ((TextView) update.findViewById(R.id.textView1)).getText().toString());
		// The report reaches the backend later, so it is polled before the first body is read.
		Phone.until(() -> Phone.backend().received("firmware/upgraded").size() > 0, 5000);
		JsonObject report = Phone.backend().received("firmware/upgraded").get(0).getAsJsonObject();
		assertEquals("2.5.0.0", report.get("oldFmVersion").getAsString());
		assertEquals("1", report.get("status").getAsString());
		// The device must reconnect first; then the stored version is polled until it reads
		// 2.7.0.0.
		Phone.until(device::connected, 10000);
		Phone.until(() -> "2.7.0.0".equals(SharedPreferencesUtils.getDeviceInfor(Phone.app()).getFwversion()), 10000);
	}

	@Test
	public void currentFirmwareAndLowBatteryAreTold() {
		// Battery 15 is low enough for the update screen to refuse.
		SnoreDevice device = known(15);
		ActivityController<Dev_SnoMainActivity> screen = Night.deviceScreen(Night.synced(device));
		screen.get().findViewById(R.id.dev_update2).performClick();
		// Nothing newer is served here, so the button only toasts upda_snoneversion1.
		assertEquals(screen.get().getString(R.string.upda_snoneversion1), ShadowToast.getTextOfLatestToast());

		SharedPreferencesUtils.saveDeviceInforOfFwVersion(Phone.app(), "2.7.0.0");
		screen.pause().resume();
		Dev_FirmwareUpdateActivity update = update(screen).get();
		assertEquals(update.getString(R.string.dlgd), ShadowToast.getTextOfLatestToast());
		View progress = update.findViewById(R.id.progressView1); // the device's picture in the circle
		// Drawn offscreen; Robolectric's shadow canvas records draw calls as text, which is
		// searched for the erji drawable.
		Canvas drawn = new Canvas(Bitmap.createBitmap(progress.getWidth(), progress.getHeight(), Bitmap.Config.ARGB_8888));
		progress.draw(drawn);
		assertTrue(shadowOf(drawn).getDescription().contains("drawable/erji"));
		// Within 600 ms the update screen closes itself, and the device never receives an image.
		Phone.run(600);
		assertTrue(update.isFinishing());
		assertEquals(null, device.image);
	}

	@Test
	public void anUpdateLeftAtOnceDoesNothingMore() {
		SnoreDevice device = known(80);
		ActivityController<Dev_SnoMainActivity> screen = Night.deviceScreen(Night.synced(device));
		SharedPreferencesUtils.saveDeviceInforOfFwVersion(Phone.app(), "2.7.0.0");
		screen.pause().resume();
		ActivityController<Dev_FirmwareUpdateActivity> update = update(screen);
		TextView told = (TextView) update.get().findViewById(R.id.textView1);
		String left = told.getText().toString();
		// Finished and destroyed right after setup, before any of its delayed steps run.
		update.get().finish();
		update.pause().stop().destroy();
		// Runs 3 s of clock so anything still queued would have run.
		Phone.run(3000);
		assertEquals(left, told.getText().toString()); // nothing it had queued (the scan, the update command) ran
		// The device never entered DFU.
		assertFalse(device.inDfu());
	}
}
