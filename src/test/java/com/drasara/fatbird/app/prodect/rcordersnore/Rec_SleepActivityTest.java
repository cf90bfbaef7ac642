/*
 * Plays whole nights into the sleep screen through Mic and checks what the recording service
 * stores. startNight opens the screen and runs the service it starts. Mic feeds sound minute by
 * minute while the looper clock moves, and slide ends the night with a swipe. rows flattens SQL
 * results into strings for comparison. The three tests cover a kept 32-minute night, a one-minute
 * night that is thrown away, and a service destroyed from outside.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.upload.UpLoadService;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * A night recorded by the phone's microphone, its events classified by SnoreC. The app's
 * System.currentTimeMillis in these packages is Robolectric's clock, so the minutes pass as the test says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.drasara.fatbird.app.prodect.rcordersnore", "com.drasara.fatbird.utils.DateUtil" })
public class Rec_SleepActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	// A new Mic is made before every test. sleep is set by startNight.
	private Mic mic;
	private Rec_SleepActivity sleep;

	@Before
	public void night() {
		mic = new Mic();
		// The wake time is eight hours after Mic.NIGHT, which is what textView2 shows once the
		// screen opens.
		Rec_SPUtils.saveSleepUpTime(app, Mic.NIGHT + 8 * 3600 * 1000L);
		CurrentApp.user = new AppUser();
		// User id 7 appears in every rec_snore userid column and at the start of each audio file
		// name.
		CurrentApp.user.setId(7);
	}

	/** The sleep screen as the recorder tab opens it, with the service it starts. */
	private ServiceController<Rec_SoundRecordService> startNight() {
		sleep = Robolectric.buildActivity(Rec_SleepActivity.class).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(Rec_SoundRecordService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run a started service by itself. So the service is built from the
		// intent the activity sent and given its start command, and the controller is returned so
		// a test can destroy it.
		return Robolectric.buildService(Rec_SoundRecordService.class, service).create().startCommand(0, 1);
	}

	private void slide() {
		View slide = sleep.findViewById(R.id.linearLayout8);
		long t = SystemClock.uptimeMillis();
		// A press at x 10, a move to x 700 and a release form a swipe across linearLayout8; the
		// tests expect it to end the recording.
		slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 700, 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 700, 10, 0));
	}

	// Each row is its columns joined by single spaces. SQL comparisons come back as 1 or 0, so
	// "minute, pack_size > 10000" reads like "1321 1".
	private List<String> rows(String sql) {
		List<String> rows = new ArrayList<>();
		Cursor c = new RecSnoreDB(app).rawQuery(sql, null);
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.append(i > 0 ? " " : "").append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}

	@Test
	public void aNightOverHalfAnHourIsKeptRatedAndSentForUpload() throws Exception {
		startNight();
		// The wake time saved in night() is the one shown here.
		assertEquals("11-20 06:00", ((TextView) sleep.findViewById(R.id.textView2)).getText().toString());
		// minute 0 quiet, minute 1: 11 snores, minute 2: 11 snores and a whistle, then quiet
		int[] reads = new int[32];
		// 32 minutes is more than the half hour a night needs to be kept. Minutes 1 and 2 carry
		// the snores, and every other minute carries quiet(5).
		for (int m = 0; m < 32; m++) {
			List<short[]> sound = mic.quiet(5);
			if (m == 1) {
				sound = mic.snores(11);
			} else if (m == 2) {
				sound = mic.snores(11);
				sound.addAll(mic.whistle());
			}
			mic.hear(sound);
			// The extra read counts the mic.lastBuffer() that closes each minute: one inside the
			// loop for minutes 0 to 30, and one after the swipe for minute 31.
			reads[m] = sound.size() + 1;
			if (m < 31) {
				// Moves the clock one minute so the service starts its next minute. Minute 31 is
				// not advanced; the swipe ends it.
				ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
				mic.lastBuffer();
			}
		}
		slide();
		mic.lastBuffer();
		// Minute rows are written off the main thread, so the test waits until all 32 exist.
		Server.waitFor(() -> rows("select id from rec_snore_minute").size() == 32);

		List<String> events = rows("select minute, issnore, hz, pack_size > 10000, ratio >= 60, peak > 6000, userid from rec_snore");
		// There are 22 snore events, 11 in each of minutes 1321 and 1322, plus the whistle as the
		// last event.
		assertEquals(23, events.size());
		for (int i = 0; i < 22; i++) {
			assertEquals((i < 11 ? "1321" : "1322") + " 1 150 1 1 1 7", events.get(i));
		}
		// The whistle is stored as a non-snore event with hz between 2490 and 2509, and its ratio
		// test is 0.
		assertTrue(events.get(22), events.get(22).matches("1322 0 2(49|50)\\d 1 0 1 7"));

		List<String> minutes = rows("select minute, snore_count, fileflag, file_path from rec_snore_minute");
		for (int m = 0; m < 32; m++) {
			// Minute 1320 + m is 22:00 + m, and the file name joins user 7 with that start time.
			// For m = 2, the minute is 1322 and the name ends in 220200.aac.
			String name = "7-20151119" + (2200 + m) + "00.aac";
			int snores = m == 1 || m == 2 ? 11 : 0;
			assertEquals((1320 + m) + " " + snores + " " + (snores > 0 ? 1 : 0) + " " + name, minutes.get(m));
			File aac = new File(FileUtils.getAudioPath(), name);
			// Only minutes with snores keep their audio file. A snore minute also gets fileflag 1.
			assertEquals(name, snores > 0, aac.exists());
			if (snores > 0) { // ADTS frames
				FileInputStream in = new FileInputStream(aac);
				assertEquals(0xfff1, in.read() << 8 | in.read());
				in.close();
			}
			// an envelope row every 256 inspected samples (every 8th), kept for minutes with snores
			assertEquals(name, String.valueOf(snores > 0 ? (Mic.READ + 7) / 8 * reads[m] / 256 : 0),
					rows("select count(*) from rec_envelope where minute='" + (1320 + m) + "'").get(0));
		}
		// Exactly the two snore minutes' files are left in the audio folder.
		assertEquals(2, new File(FileUtils.getAudioPath()).list().length);

		// the result card: a touch flips it to the level of the most snores in an hour (22: light)
		Rec_ResultPop card = (Rec_ResultPop) ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		// The card is given a second before the touch and another after it, so the flip has time
		// to finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View back = card.findViewById(R.id.layout);
		long t = SystemClock.uptimeMillis();
		back.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// With 22 snores as the most in an hour, the card shows the light level.
		assertEquals("Light snoring", ((TextView) card.findViewById(R.id.textView1)).getText().toString());

		// After a kept night, the screen starts UpLoadService with the recsnoredata action.
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(UpLoadService.class.getName(), upload.getComponent().getClassName());
		assertEquals("snorecircleupload.recsnoredata", upload.getAction());
	}

	@Test
	public void aShortNightIsDiscardedAndNoSdCardIsTold() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With no storage mounted, the screen shows sderror and starts no recording service.
		Robolectric.buildActivity(Rec_SleepActivity.class).setup();
		assertEquals(app.getString(R.string.sderror), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedService());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This minute from an earlier night must survive when the short night is deleted.
		new RecSnoreMinuteDB(app).saveSnoreDetail(new RecSnoreMinute(1200)); // an earlier night's minute
		startNight();
		mic.hear(mic.snores(2));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		mic.lastBuffer();
		mic.hear(mic.snores(1));
		// Events are written as they are heard, so all three exist before the night ends.
		assertEquals(3, rows("select id from rec_snore").size());
		slide();
		mic.lastBuffer();
		// Ending before half an hour shows lybgc, and the screen then finishes.
		assertEquals(app.getString(R.string.lybgc), ShadowToast.getTextOfLatestToast());
		Server.waitFor(() -> sleep.isFinishing());
		// Only the earlier night's minute remains, and the short night's events, envelope rows and
		// audio files are all gone.
		assertEquals("[1200]", rows("select minute from rec_snore_minute").toString());
		assertEquals("[]", rows("select id from rec_snore").toString());
		assertEquals("[]", rows("select id from rec_envelope").toString());
		assertEquals(0, new File(FileUtils.getAudioPath()).list().length);
	}

	@Test
	public void aRecorderStoppedFromOutsideEndsItsMinuteAndStartsNoMore() throws Exception {
		ServiceController<Rec_SoundRecordService> service = startNight();
		mic.hear(mic.snores(1));
		// The service is destroyed mid-minute, and the buffer after that still closes the minute,
		// which yields exactly one minute row.
		service.destroy();
		mic.lastBuffer();
		Server.waitFor(() -> rows("select id from rec_snore_minute").size() == 1);
		// A destroyed service must no longer get EventBus events.
		assertFalse(EventBus.getDefault().isRegistered(service.get()));
		// A full minute passes with no service running, so no second file appears beside the first
		// minute's.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("[7-20151119220000.aac]", Arrays.toString(new File(FileUtils.getAudioPath()).list()));
	}
}
