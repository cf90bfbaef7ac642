/*
 * Feeds synthetic 4096-sample signals to the native classifier SnoreC and checks its 0/1 verdict
 * and the three values it writes into res. A 150 Hz tone counts as a snore; a 2.5 kHz whistle, a
 * 40 Hz rumble, a 300 Hz tone with strong 2 and 3 kHz parts, and silence do not.
 */
package com.drasara.fatbird.view.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The recorder's classifier, the JNI library helloworld built from src/main/jni. A JVM loads the
 * library into one class loader only, so this runs in the sandbox of the recording's test (same config).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.drasara.fatbird.app.prodect.rcordersnore", "com.drasara.fatbird.utils.DateUtil" })
public class SnoreCTest {

	/** 4096 samples at 22050 Hz: amplitude a at hz, plus amplitude b at each of 2000 and 3000 Hz */
	private static float[] sound(double hz, double a, double b) {
		float[] s = new float[4096];
		for (int i = 0; i < s.length; i++) {
			double t = i / 22050.0;
			s[i] = (float) (a * Math.sin(2 * Math.PI * hz * t)
					+ b * (Math.sin(2 * Math.PI * 2000 * t) + Math.sin(2 * Math.PI * 3000 * t)));
		}
		return s;
	}

	@Test
	public void aLowSoundWithMostEnergyBelow1kHzIsASnoreOthersAreNot() {
		SnoreC c = new SnoreC();
		assertEquals(0, c.init());
		float[] res = new float[3];
		// AudioRecordUtils passes the event's length; only the 4096 samples it captured count
		assertEquals(1, c.issnore(sound(150, 6000, 0), 30000, res));
		assertEquals(6000, res[0], 1);
		// 5.4 Hz just covers 22050 / 4096 ≈ 5.38 Hz, so the reported peak may sit one such step
		// from the true tone.
		assertEquals(150, res[1], 5.4);
		assertTrue(res[2] > 0.95);

		assertEquals(0, c.issnore(sound(2500, 6000, 0), 4096, res)); // a whistle
		assertEquals(2500, res[1], 5.4);
		assertTrue(res[2] < 0.05);
		assertEquals(0, c.issnore(sound(40, 6000, 0), 4096, res)); // a rumble under 50 Hz
		assertEquals(0, c.issnore(sound(300, 4000, 3000), 4096, res)); // low line, but half the energy high
		assertEquals(300, res[1], 5.4);
		// Energy goes as amplitude squared: 4000² = 16e6 low against 2 × 3000² = 18e6 high, a low
		// share of 16/34 ≈ 0.47.
		assertTrue(res[2] > 0.3 && res[2] < 0.6);
		assertEquals(0, c.issnore(new float[4096], 4096, res)); // silence
		assertEquals(0, res[0], 0);

		assertEquals(6000, c.print(sound(150, 6000, 0)), 1);
	}
}
