/*
 * Checks the delay screen reached from the device screen. Choosing a row sends that delay to the
 * simulated device and the device screen shows it once resumed. Unchecking checkBox1 sends 0, and
 * the device screen then shows the no string. A second test shrinks the screen so the list
 * scrolls, and checks that a click maps to the adapter position, not to the index of the visible
 * child. The helper open clicks the delay row, pauses the device screen and builds the delay
 * screen with its rows laid out.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.fatbird.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import device.SnoreDevice;

/** The delay before the device acts: one of four, or off, sent to the device. */
@RunWith(RobolectricTestRunner.class)
public class Dev_DelaySetTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.signIn("13900000605");
		Phone.bluetooth(true, true);
	}

	@After
	public void off() throws Exception {
		Phone.reset();
	}

	@Test
	public void aDelayAndThenOffReachTheDevice() {
		SnoreDevice device = Night.device(80);
		ActivityController<Dev_SnoMainActivity> screen = Night.deviceScreen(Night.synced(device));
		// The synced device starts at a delay of 10.
		assertEquals(10, device.delay);

		ActivityController<Dev_DelaySetActivity> delay = open(screen);
		ListView list = (ListView) delay.get().findViewById(R.id.listview1);
		// The third row, index 2, sends 50 to the device.
		list.getChildAt(2).performClick();
		delay.get().findViewById(R.id.btn_left).performClick();
		Phone.run(1500);
		assertEquals(50, device.delay);
		// Resumed so the device screen rereads the delay it shows.
		screen.resume();
		assertEquals("50", ((TextView) screen.get().findViewById(R.id.set_snomaindelay)).getText().toString());

		// Reopened; the click on checkBox1 turns the delay off, so 0 is sent and the screen shows
		// the no string.
		delay = open(screen);
		((CheckBox) delay.get().findViewById(R.id.checkBox1)).performClick();
		delay.get().findViewById(R.id.btn_left).performClick();
		Phone.run(1500);
		assertEquals(0, device.delay);
		screen.resume();
		assertEquals(screen.get().getString(R.string.no),
				((TextView) screen.get().findViewById(R.id.set_snomaindelay)).getText().toString());
	}

	@Test
	@Config(qualifiers = "h200dp") // room for a row or two: the list scrolls
	public void aRowScrolledIntoViewIsTheOneChecked() {
		ActivityController<Dev_DelaySetActivity> delay = Robolectric.buildActivity(Dev_DelaySetActivity.class).setup();
		ListView list = (ListView) delay.get().findViewById(R.id.listview1);
		CheckBox on = (CheckBox) delay.get().findViewById(R.id.checkBox1);
		// A click toggles the box, so it is only clicked when it is off.
		if (!on.isChecked()) on.performClick();
		Phone.run(200);
		list.setSelection(2);
		Phone.run(100);
		// With row 2 first on screen, child 0 is row 2; the stored value must be the adapter
		// position 2, not 0.
		assertEquals(2, list.getFirstVisiblePosition());
		list.getChildAt(0).performClick();
		delay.get().findViewById(R.id.btn_left).performClick();
		assertEquals(2, Dev_Utils.getDeviceModle(Phone.app()).getDelayTimes());
	}

	static ActivityController<Dev_DelaySetActivity> open(ActivityController<Dev_SnoMainActivity> screen) {
		screen.get().findViewById(R.id.RelativeLayout01).performClick();
		// Paused before the delay screen is built, so a later resume acts like a return to the
		// device screen.
		screen.pause();
		ActivityController<Dev_DelaySetActivity> delay = Robolectric.buildActivity(Dev_DelaySetActivity.class,
				Phone.next(screen.get(), Dev_DelaySetActivity.class)).setup();
		// Rows laid out so callers can reach them with getChildAt.
		shadowOf((ListView) delay.get().findViewById(R.id.listview1)).populateItems();
		return delay;
	}
}
