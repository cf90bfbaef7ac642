/*
 * Checks the device tab and the device screen for a bound, synced device. This covers the
 * connected text, the battery icon and percentage, a hand sync that fetches a newly queued record,
 * and unbinding through the popup, which forgets the address and brings back the bind button. The
 * second test saves a device that is never woken, so a hand sync ends in the error dialog; with
 * Bluetooth switched off, the same button asks for it to be enabled instead.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import de.greenrobot.event.EventBus;
import device.SnoreDevice;

/** The device tab and the device screen: state, syncing by hand, unbinding. */
@RunWith(RobolectricTestRunner.class)
public class Dev_DeviceScreenTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.signIn("13900000604");
		Phone.bluetooth(true, true);
	}

	@After
	public void off() throws Exception {
		Phone.reset();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads dialogsync_content from the latest dialog; this throws if no dialog has been shown.
	 */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.dialogsync_content)).getText().toString();
	}

	@Test
	public void theDeviceScreenShowsTheDeviceSyncsByHandAndUnbinds() {
		SnoreDevice device = Night.device(60);
		Mai_MainActivity main = Night.synced(device);
		assertEquals(main.getString(R.string.sno_connect), text(main, R.id.textView3));
		// Battery 60 shows the power03 icon on the tab.
		assertEquals(R.drawable.power03,
				shadowOf(((ImageView) main.findViewById(R.id.pro_devpower)).getDrawable()).getCreatedFromResId());

		ActivityController<Dev_SnoMainActivity> shown = Night.deviceScreen(main);
		Dev_SnoMainActivity screen = shown.get();
		assertEquals("60%", text(screen, R.id.set_snomainpower));
		// Tab and screen show the same time string.
		assertEquals(text(main, R.id.pro_devtime), text(screen, R.id.set_snomaintime));

		Calendar later = Night.start();
		later.add(Calendar.MINUTE, 30);
		// Queues one more record, 30 minutes after the night's start, for the hand sync to fetch.
		device.sleep(later, 12, 2, 5, 0, 40, 30, 3, 0x50);
		screen.findViewById(R.id.dev_research).performClick();
		// The dialog text changes as the sync runs, so it is polled for up to 10 s for the
		// complete string.
		Phone.until(() -> screen.getString(R.string.pro_synccomplete).equals(dialogText()), 10000);
		// Zero records left on the device means the sync read them all.
		assertEquals(0, device.records());

		screen.findViewById(R.id.dev_bind1).performClick();
		// Confirms the unbind popup with its right button.
		shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.right).performClick();
		Phone.next(screen, Dev_SnoMainNoBindActivity.class);
		Phone.until(() -> !device.connected(), 1000);
		assertNull(SharedPreferencesUtils.getBindDeviceAddress(main));
		assertNotNull(main.findViewById(R.id.pro_gobind));
		// The device screen must leave the bus when destroyed.
		shown.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(screen));
	}

	@Test
	public void aSyncByHandFailsWithoutTheDeviceAndAsksForBluetooth() {
		SharedPreferencesUtils.saveBluetoothDevice(Phone.app(),
				new SnoreDevice(Night.ADDRESS, "DRASARA", 60, 0x2500, 0x0103, Night.ID).device);
		Mai_MainActivity main = Night.launch();
		Dev_SnoMainActivity screen = Night.deviceScreen(main).get();
		// Never woken, so no battery level was read and the screen shows 0%.
		assertEquals("0%", text(screen, R.id.set_snomainpower));
		screen.findViewById(R.id.dev_research).performClick();
		Phone.until(() -> screen.getString(R.string.pro_syncerror).equals(dialogText()), 5000);

		Phone.bluetooth(true, false);
		screen.findViewById(R.id.dev_research).performClick();
		// With Bluetooth off the click starts the enable request instead of a sync.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
	}
}
