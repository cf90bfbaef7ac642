/*
 * Checks the anti-snore mode screen against a simulated snore device reached through a simulated
 * phone with Bluetooth. Before each test the phone signs in and turns Bluetooth on, and after each
 * test it is reset, so device and app state do not carry over. open reaches the mode screen as a
 * user does, from the device screen. The mode chosen there is written to the device when the
 * screen's left button is pressed, and Phone.run lets simulated time pass so the write arrives.
 */
package com.drasara.fatbird.app.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_SnoMainActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Night;
import com.drasara.fatbird.app.prodect.devicesnore.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import device.SnoreDevice;

/** The anti-snore mode: presets and the custom one's sensitivity and intensity, sent to the device. */
@RunWith(RobolectricTestRunner.class)
public class Set_SnoModelActivityTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.signIn("13900000606");
		Phone.bluetooth(true, true);
	}

	@After
	public void off() throws Exception {
		Phone.reset();
	}

	@Test
	public void theCustomModesLevelsReachTheDeviceAndStay() {
		SnoreDevice device = Night.device(80);
		// The synced device starts at sensitivity 5 and intensity 6, and the first mode is shown
		// as checked.
		ActivityController<Dev_SnoMainActivity> screen = Night.deviceScreen(Night.synced(device));
		assertEquals(5, device.sensitivity);
		assertEquals(6, device.intensity);

		Set_SnoModelActivity mode = open(screen);
		assertTrue(((CheckBox) mode.findViewById(R.id.set_snomodel1)).isChecked());
		mode.findViewById(R.id.model_4).performClick();
		// The custom mode opens a popup with two seek bars. The device receives one more than each
		// bar's progress: progress 1 gives sensitivity 2 and progress 4 gives intensity 5.
		PopupWindow pop = shadowOf(Phone.app()).getLatestPopupWindow();
		((SeekBar) pop.getContentView().findViewById(R.id.SeekBar01)).setProgress(1);
		((SeekBar) pop.getContentView().findViewById(R.id.model_exciteseekbar)).setProgress(4);
		pop.dismiss();
		mode.findViewById(R.id.btn_left).performClick();
		// Lets 1.5 s of simulated time pass so the Bluetooth write reaches the device.
		Phone.run(1500);
		assertEquals(2, device.sensitivity);
		assertEquals(5, device.intensity);
		// Resuming the device screen refreshes its mode label to the custom mode.
		screen.resume();
		assertEquals(screen.get().getString(R.string.set_sno_modeldefined),
				((TextView) screen.get().findViewById(R.id.set_snomainmodle)).getText().toString());

		mode = open(screen);
		// Reopening shows the custom mode still selected; choosing the second preset sets
		// sensitivity 3 and leaves intensity at 5.
		assertTrue(((CheckBox) mode.findViewById(R.id.set_snomodel4)).isChecked());
		mode.findViewById(R.id.model_2).performClick();
		mode.findViewById(R.id.btn_left).performClick();
		Phone.run(1500);
		assertEquals(3, device.sensitivity);
		assertEquals(5, device.intensity);
	}

	/**
	 * Clicks the mode entry on the device screen and pauses that screen as leaving it would, then
	 * builds the mode screen from the intent that was started for a result.
	 */
	static Set_SnoModelActivity open(ActivityController<Dev_SnoMainActivity> screen) {
		screen.get().findViewById(R.id.set_snomodel3).performClick();
		screen.pause();
		return Robolectric.buildActivity(Set_SnoModelActivity.class,
				shadowOf(screen.get()).getNextStartedActivityForResult().intent).setup().get();
	}
}
