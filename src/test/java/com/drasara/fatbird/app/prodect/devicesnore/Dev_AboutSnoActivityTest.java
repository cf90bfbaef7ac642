/*
 * Opens the device screen for a synced device at battery 80, goes from its settings row to the
 * about screen, and checks the hardware and firmware versions, device id and production date shown
 * there. It then follows the help link to the hint screen. Each test starts from a reset phone
 * that is signed in with Bluetooth present and switched on, and it resets again afterwards so no
 * state carries into the next class.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.drasara.fatbird.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the device told about itself, and its help. */
@RunWith(RobolectricTestRunner.class)
public class Dev_AboutSnoActivityTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.signIn("13900000608");
		Phone.bluetooth(true, true);
	}

	@After
	public void off() throws Exception {
		Phone.reset();
	}

	/**
	 * Casts the view to TextView, so an id that names some other view throws, and an id missing
	 * from the screen gives a NullPointerException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsTheDevicesVersionsIdAndProductDateAndOpensItsHelp() {
		Dev_SnoMainActivity screen = Night.deviceScreen(Night.synced(Night.device(80))).get();
		screen.findViewById(R.id.set_snoabout4).performClick();
		Dev_AboutSnoActivity about = Robolectric.buildActivity(Dev_AboutSnoActivity.class,
				Phone.next(screen, Dev_AboutSnoActivity.class)).setup().get();
		assertEquals("0.1.0.3", text(about, R.id.pro_yjbb));
		assertEquals("2.5.0.0", text(about, R.id.pro_gjbb1));
		assertEquals("123456789ABCDEF0", text(about, R.id.pro_sbidh));
		assertEquals("2016-10-13", text(about, R.id.pro_scrq));

		about.findViewById(R.id.dev_abouthint1).performClick();
		Dev_HintActivity hint = Robolectric.buildActivity(Dev_HintActivity.class,
				Phone.next(about, Dev_HintActivity.class)).setup().get();
		// The hint screen's title must be the pro_sysm string.
		assertEquals(hint.getString(R.string.pro_sysm), text(hint, R.id.text_title));
	}
}
