/*
 * Drives binding end to end. A simulated device wakes, the search lists it and the user picks it.
 * The connect screen then links to it, and confirming stores its address, switches the device tab
 * to connected and posts a binding record to the backend. Other tests decline the device, open the
 * search from every entry, and cover a phone without Bluetooth LE and one with Bluetooth switched
 * off. The helper pick is the shared path: it waits for the list and clicks the row, checks that
 * scanning stopped and that the search left EventBus, and returns the connect screen once the
 * device reports a connection.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import device.SnoreDevice;

/** Finding and binding the anti-snore device. */
@RunWith(RobolectricTestRunner.class)
public class Dev_BindTest {
	/**
	 * The eight id bytes; the binding record's deviceid is these as hex digits, 0x11 through 0x88
	 * giving "1122334455667788".
	 */
	static final byte[] ID = { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88 };

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.signIn("13900000601");
		Phone.bluetooth(true, true);
	}

	@After
	public void off() throws Exception {
		Phone.reset();
	}

	/** What the bus carried. */
	public static class Heard {
		public final List<String> events = new ArrayList<>();

		public void onEvent(String event) {
			events.add(event);
		}
	}

	@Test
	public void theDeviceTabFindsAndBindsTheDeviceThatLightsUp() {
		SnoreDevice device = new SnoreDevice("C4:BE:84:00:06:01", "DRASARA", 80, 0x2500, 0x0103, ID);
		device.wake();
		Mai_MainActivity main = Robolectric.buildActivity(Mai_MainActivity.class).setup().get();
		main.findViewById(R.id.pro_gobind).performClick();
		Heard heard = new Heard();
		// Registered before pick runs, so the event posted while connecting is not missed.
		EventBus.getDefault().register(heard);
		ActivityController<Dev_ConnectActivity> connect = pick(Phone.next(main, Dev_SearchActivity.class), device);
		Phone.until(() -> heard.events.contains("snorecircleprodectrefresh"), 5000); // the connect screen heard the connection
		connect.get().findViewById(R.id.dev_yesright).performClick();
		// Gives the work queued by the confirm click 100 ms to run before the stored address and
		// the tab are read.
		Phone.run(100);

		assertEquals("C4:BE:84:00:06:01", SharedPreferencesUtils.getBindDeviceAddress(main));
		assertNotNull(connect.get().findViewById(R.id.dev_know));
		assertNull(main.findViewById(R.id.pro_gobind));
		assertEquals(main.getString(R.string.sno_connect), ((TextView) main.findViewById(R.id.textView3)).getText());

		// The backend post arrives after the screen updates, so it is polled for up to 10 s
		// instead of asserted at once.
		Phone.until(() -> binding("C4:BE:84:00:06:01") != null, 10000);
		JsonObject b = binding("C4:BE:84:00:06:01");
		assertEquals("1122334455667788", b.get("deviceid").getAsString());
		assertEquals("2.5.0.0", b.get("fwVersion").getAsString());
	}

	/** The search listing the device, the device picked and connected, lit up. */
	static ActivityController<Dev_ConnectActivity> pick(Intent intent, SnoreDevice device) {
		ActivityController<Dev_SearchActivity> search = Robolectric.buildActivity(Dev_SearchActivity.class, intent).setup();
		ListView list = (ListView) search.get().findViewById(R.id.pro_devlist);
		// The adapter fills as scan results arrive; a count of exactly one means only this device
		// was listed.
		Phone.until(() -> list.getAdapter().getCount() == 1, 5000);
		// Robolectric lays out no list rows on its own; populateItems creates them so
		// getChildAt(0) returns a row.
		shadowOf(list).populateItems();
		// The row shows the name, " : ", then the address.
		assertEquals("DRASARA : " + device.address, ((TextView) list.getChildAt(0).findViewById(R.id.dev_name)).getText());
		shadowOf(list).performItemClick(0);
		Phone.run(1500); // the search stops and stays stopped
		// No LE scan callback is left registered, so picking a row ended the scan and the 1.5 s
		// run showed it did not restart.
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		// Paused before the connect screen is built and stopped and destroyed after it, the order
		// Android moves between activities; only after destroy can the test check that the search
		// left the bus.
		search.pause();
		ActivityController<Dev_ConnectActivity> connect = Robolectric
				.buildActivity(Dev_ConnectActivity.class, Phone.next(search.get(), Dev_ConnectActivity.class)).setup();
		search.stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(search.get()));
		// Returns only once the device side sees a connection, so callers can act on the connect
		// screen at once.
		Phone.until(device::connected, 5000);
		return connect;
	}

	@Test
	public void aDeviceThatDidNotLightUpIsLetGoUnbound() {
		SnoreDevice device = new SnoreDevice("C4:BE:84:00:06:09", "DRASARA", 80, 0x2500, 0x0103, ID);
		device.wake();
		ActivityController<Dev_ConnectActivity> connect = pick(new Intent(Phone.app(), Dev_SearchActivity.class), device);
		// Declining makes the app drop the connection, and no address is stored.
		connect.get().findViewById(R.id.dev_noright).performClick();
		Phone.until(() -> !device.connected(), 2000);
		assertNull(SharedPreferencesUtils.getBindDeviceAddress(Phone.app()));
		connect.get().findViewById(R.id.dev_research).performClick();
		// The research button leads back to the search screen.
		Phone.next(connect.get(), Dev_SearchActivity.class);
	}

	/**
	 * Walks every body the backend received at binding/fatbird_binding and returns the first whose
	 * mac matches, or null if none does; an element that is not an object with a mac field throws.
	 */
	static JsonObject binding(String mac) {
		for (JsonElement e : Phone.backend().received("binding/fatbird_binding")) {
			if (mac.equals(e.getAsJsonObject().get("mac").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}

	@Test
	public void everyEntryOpensTheSearch() {
		Mai_MainActivity main = Robolectric.buildActivity(Mai_MainActivity.class).setup().get();
		// The mezhq row on an unbound device tab opens the no-bind screen, whose dev_bind1 opens
		// the search.
		main.findViewById(R.id.mezhq).performClick();
		Dev_SnoMainNoBindActivity noBind = Robolectric.buildActivity(Dev_SnoMainNoBindActivity.class,
				Phone.next(main, Dev_SnoMainNoBindActivity.class)).setup().get();
		noBind.findViewById(R.id.dev_bind1).performClick();
		Phone.next(noBind, Dev_SearchActivity.class);

		Dev_GoBindActivity go = Robolectric.buildActivity(Dev_GoBindActivity.class).setup().get();
		go.findViewById(R.id.dev_gobind).performClick();
		Phone.next(go, Dev_SearchActivity.class);
		go = Robolectric.buildActivity(Dev_GoBindActivity.class).setup().get();
		// On a fresh go-bind screen, dev_nobind returns to the main screen instead of searching.
		go.findViewById(R.id.dev_nobind).performClick();
		Phone.next(go, Mai_MainActivity.class);
	}

	@Test
	public void aPhoneWithoutBluetoothLeIsTold() {
		// First flag off: the phone lacks Bluetooth LE, so the search only toasts nosurp.
		Phone.bluetooth(false, true);
		Robolectric.buildActivity(Dev_SearchActivity.class).setup();
		Phone.run(100);
		assertEquals(Phone.app().getString(R.string.nosurp), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothTurnedOffIsAskedForAndARefusalClosesTheSearch() {
		Dev_SearchActivity search = Robolectric.buildActivity(Dev_SearchActivity.class).setup().get();
		// 16 s of scanning with no device awake brings up the dev_ignore view.
		Phone.run(16000);
		assertNotNull(search.findViewById(R.id.dev_ignore));
		// Bluetooth is present but switched off, so retrying asks for it to be enabled instead of
		// scanning.
		Phone.bluetooth(true, false);
		search.findViewById(R.id.dev_research).performClick();
		Phone.run(100);
		ShadowActivity.IntentForResult ask = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		// Refusing the enable request toasts dev_noopen and finishes the search.
		shadowOf(search).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		assertEquals(search.getString(R.string.dev_noopen), ShadowToast.getTextOfLatestToast());
		assertTrue(search.isFinishing());
	}
}
