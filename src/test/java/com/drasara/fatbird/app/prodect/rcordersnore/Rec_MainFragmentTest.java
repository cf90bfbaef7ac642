/*
 * Drives the main screen's recorder tab against the Server backend. A logged-in user with a saved
 * 06:35 wake time opens the tab, picks a condition and taps the recorder. The first tap shows a
 * hint popup, and the sleep screen opens only from that popup's button; once the hint is ticked
 * off, later taps open it directly. The test then reads back what the tab saved, and checks that a
 * night stored while the screen was away shows the details entry on resume.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.db.DatabaseHelper;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The main screen's recorder tab. */
@RunWith(RobolectricTestRunner.class)
public class Rec_MainFragmentTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class, because the test logs in through it.
		Server.start();
	}

	@Test
	public void theRecorderTabSavesTheWakeTimeAndConditionAndStartsTheNightAfterTheHint() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The SMS login reply is a JSON object whose "result" member is the user. That user
		// becomes the app's current user, and its login key becomes the shared KEY.
		CurrentApp.user = new Gson().fromJson(JsonParser.parseString(Server.smsLogin("13900000071")).getAsJsonObject()
				.get("result"), AppUser.class);
		CurrentApp.KEY = CurrentApp.user.getLoginKey();
		DatabaseHelper.db = null;
		Calendar wake = Calendar.getInstance();
		wake.set(Calendar.HOUR_OF_DAY, 6);
		wake.set(Calendar.MINUTE, 35);
		// Saved before the activity is built, so the tab's pickers start from 06:35.
		Rec_SPUtils.saveSleepUpTime(app, wake.getTimeInMillis());

		ActivityController<Mai_MainActivity> screen = Robolectric.buildActivity(Mai_MainActivity.class).setup();
		Mai_MainActivity main = screen.get();
		View tab = main.findViewById(R.id.rbtnjly);
		assertEquals(View.VISIBLE, tab.getVisibility());
		tab.performClick();
		// Runs the work the click posted to the main thread, so the pager has switched before it
		// is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(Mai_MainActivity.JLY, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
		View recorder = main.findViewById(R.id.loglogin);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.linearLayout2).getVisibility()); // no night yet

		main.findViewById(R.id.linearLayout1).performClick();
		// linearLayout1 opens the condition panel. The button3 choice in it is read back below as
		// sleep type 2.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rec_sleepstatus).getVisibility());
		main.findViewById(R.id.button3).performClick(); // drank alcohol
		recorder.performClick();
		PopupWindow hint = shadowOf(app).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		hint.getContentView().findViewById(R.id.imageView2).performClick(); // don't show again
		// button1 closes the hint and opens the sleep screen.
		hint.getContentView().findViewById(R.id.button1).performClick();
		assertEquals(Rec_SleepActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the pickers, untouched, kept the saved 06:35: the next 06:35 is the wake time
		long now = System.currentTimeMillis();
		wake.setTimeInMillis(Rec_SPUtils.getSleepUpTime(app));
		assertEquals(6, wake.get(Calendar.HOUR_OF_DAY));
		assertEquals(35, wake.get(Calendar.MINUTE));
		// The saved wake time must be the next 06:35, no more than a minute in the past and at
		// most a day ahead. For example, if the test runs at 23:00, it lands at 06:35 the next
		// morning, 7.5 hours on.
		assertTrue(wake.getTimeInMillis() > now - 60000 && wake.getTimeInMillis() <= now + 24 * 3600 * 1000L);
		assertEquals(2, Rec_SPUtils.getSleepType(app)); // rec_types[2]

		recorder.performClick(); // the hint was ticked off
		// The latest popup is still the first one, so this tap showed no new hint.
		assertEquals(hint, shadowOf(app).getLatestPopupWindow());
		assertEquals(Rec_SleepActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		RecSnoreMinute night = new RecSnoreMinute(); // a night recorded meanwhile: its details entry shows
		night.setRecordDate(Dev_Utils.getDate(Calendar.getInstance()));
		new RecSnoreMinuteDB(app).saveSnoreDetail(night);
		// Pausing and resuming makes the tab look at the stored nights again, so linearLayout2,
		// invisible before, now shows.
		screen.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout2).getVisibility());
	}
}
