/*
 * Opens the About screen and checks each of its actions: the version shown, saving a QR code image
 * to external storage, and the intents it starts for dialing and for the website.
 */
package com.drasara.fatbird.app.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.drasara.fatbird.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** About the app. */
@RunWith(RobolectricTestRunner.class)
public class Set_AboutAppActivityTest {

	@Test
	public void showsTheVersionSavesTheQrCodeAndOpensTheDialerAndTheWebsite() {
		// External storage must report mounted, or the QR code image is not written to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Set_AboutAppActivity about = Robolectric.buildActivity(Set_AboutAppActivity.class).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.set_enpowername)).getText().toString());

		// Clicking the image writes qrcode.jpg to the external storage root and shows a toast with
		// a fixed message followed by the file's full path.
		about.findViewById(R.id.imageView1).performClick();
		File qr = new File(Environment.getExternalStorageDirectory(), "qrcode.jpg");
		assertTrue(qr.length() > 0);
		assertEquals(about.getString(R.string.abo_erweima) + qr.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

		about.findViewById(R.id.set_2empower).performClick();
		// Robolectric records started activities instead of running them, so the intents can be
		// read back one after another.
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		about.findViewById(R.id.set_aboutmodel2gw).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.company.example/", site.getDataString());
	}
}
