/*
 * Stores recorded minutes straight into the database, with or without an audio file on the card,
 * and checks the screens that read them. Rec_DetailsActivity shows the latest night's totals,
 * plays its loudest minute in Rec_SnoreplayPop, steps to the minutes beside it, shares audio and
 * switches night through a calendar popup; with no nights it closes. Rec_RecordsActivity's chart
 * is probed with a touch at the x where a day's point should be, reading the bubble's text for
 * that day's loudest hour over 15, 90 and 180 days. fresh() runs before each test, so each test
 * starts with a new database and records every media source prepared.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.db.DatabaseHelper;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/** A night's details with its loudest minute played, and the history. */
@RunWith(RobolectricTestRunner.class)
public class Rec_DetailsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every source a player prepares, in order; the last one is what played most recently.
	 */
	private final List<DataSource> played = new ArrayList<>();

	@Before
	public void fresh() {
		DatabaseHelper.db = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Each source reports 60000 ms, so the player's duration is one minute.
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	/** A minute as the recorder stores it; with file, its audio is on the card. */
	static void minute(String date, int minute, int snores, String file) throws Exception {
		RecSnoreMinute m = new RecSnoreMinute(minute);
		m.setRecordDate(date);
		m.setSnoreCount(snores);
		// fileflag is 1 when a file name is given; null gives 0 and an empty path.
		m.setFileflag(file == null ? 0 : 1);
		m.setFilePath(file == null ? "" : file + ".aac");
		new RecSnoreMinuteDB(RuntimeEnvironment.getApplication()).saveSnoreDetail(m);
		// Names starting with "lost" are stored as having audio, but no file is written, as after
		// a clear.
		if (file != null && !file.startsWith("lost")) {
			new FileOutputStream(new File(FileUtils.getAudioPath(), file + ".aac")).close();
		}
	}

	private String text(Rec_DetailsActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void aNightShowsItsMinutesAndPlaysTheLoudestThenItsNeighbours() throws Exception {
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		minute(year + "-01-10", 1300, 2, "a0");
		minute(year + "-01-12", 1380, 5, "a");
		minute(year + "-01-12", 1381, 9, "b");
		minute(year + "-01-12", 1382, 0, null);
		minute(year + "-01-12", 1383, 8, "lost"); // its file was cleared
		Rec_SPUtils.saveSleepType(app, 2);

		Rec_DetailsActivity d = Robolectric.buildActivity(Rec_DetailsActivity.class).setup().get();
		// The latest night, 01-12, is shown first.
		assertEquals(year + "-01-12", text(d, R.id.button1));
		// The night's four minutes are 1380 to 1383, which is 23:00 to 23:03.
		assertEquals("4 23 00 23 :03", text(d, R.id.rec_jcsc) + " " + text(d, R.id.rec_kssj) + " "
				+ text(d, R.id.rec_kssjminute) + " " + text(d, R.id.rec_jssj) + " " + text(d, R.id.rec_jssjminute));
		// Snores total 5 + 9 + 0 + 8 = 22, three of the four minutes had snores, and rec_shzk
		// shows the sleep type saved above.
		assertEquals("22 3 22 Light After drinking", text(d, R.id.rec_dhcs) + " " + text(d, R.id.rec_dhsj) + " "
				+ text(d, R.id.dev_sph) + " " + text(d, R.id.dev_state) + " " + text(d, R.id.rec_shzk));

		d.findViewById(R.id.rec_play).performClick();
		ShadowLooper.idleMainLooper();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop instanceof Rec_SnoreplayPop && pop.isShowing());
		String audio = FileUtils.getAudioPath() + "/";
		// Minute 1381, with 9 snores, is the loudest, so b.aac plays first.
		assertEquals(DataSource.toDataSource(audio + "b.aac"), played.get(played.size() - 1));
		assertEquals(60000, Rec_MediaPaly.getIntance().getDuration());

		pop.getContentView().findViewById(R.id.rec_right).performClick(); // the next minute's audio is gone
		assertEquals(app.getString(R.string.ylsc), ShadowToast.getTextOfLatestToast());
		pop.getContentView().findViewById(R.id.rec_left).performClick();
		// Stepping left goes to minute 1380 and plays a.aac.
		assertEquals(DataSource.toDataSource(audio + "a.aac"), played.get(played.size() - 1));
		pop.getContentView().findViewById(R.id.rec_share).performClick();
		// The share goes through a chooser, with the file intent inside EXTRA_INTENT.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(audio + "a.aac")), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// the calendar dims the screen; closed by the back key, the screen is lit again
		d.findViewById(R.id.dev_calendar).performClick();
		PopupWindow month = shadowOf(app).getLatestPopupWindow();
		assertEquals(0.5f, d.getWindow().getAttributes().alpha, 0);
		month.dismiss();
		assertEquals(1f, d.getWindow().getAttributes().alpha, 0);

		// the calendar marks the month's nights; a tap shows that night
		d.findViewById(R.id.dev_calendar).performClick();
		GridView days = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gridView1);
		Calendar first = Calendar.getInstance();
		first.set(Integer.parseInt(year), Calendar.JANUARY, 1);
		// Grid cells start on Sunday: DAY_OF_WEEK - 1 blank cells come first, then day 10 sits 9
		// cells further on. If January 1 were a Wednesday (4), day 10 would be cell 3 + 9 = 12.
		int day10 = first.get(Calendar.DAY_OF_WEEK) - 1 + 9;
		days.performItemClick(null, day10, day10);
		assertEquals(year + "-01-10", text(d, R.id.button1));
		// 01-10 has one minute, with 2 snores.
		assertEquals("2 1", text(d, R.id.rec_dhcs) + " " + text(d, R.id.rec_dhsj));
	}

	@Test
	public void withoutNightsTheDetailsSayNoRecordsAndClose() {
		ActivityController<Rec_DetailsActivity> c = Robolectric.buildActivity(Rec_DetailsActivity.class).setup();
		assertEquals(app.getString(R.string.mycxdlsjl), ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
		c.destroy();
		// Destroying the activity must unregister it from EventBus, even though it closed at once.
		assertFalse(EventBus.getDefault().isRegistered(c.get()));
	}

	@Test
	public void lastYearsNightsStepBackToTheirOlderMonth() throws Exception {
		int last = Calendar.getInstance().get(Calendar.YEAR) - 1;
		minute(last + "-11-05", 1300, 2, null);
		minute(last + "-12-20", 1300, 2, null);
		Rec_DetailsActivity d = Robolectric.buildActivity(Rec_DetailsActivity.class).setup().get();
		// The latest of the two nights is shown, and imageButton1 steps back to the earlier one.
		assertEquals(last + "-12-20", text(d, R.id.button1));
		d.findViewById(R.id.imageButton1).performClick();
		assertEquals(last + "-11-05", text(d, R.id.button1));
	}

	/** What the history shows with a finger on a day (the chart has a point a day, oldest first): its date and loudest hour */
	private static String finger(View chart, int daysAgo, int days) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		float density = chart.getResources().getDisplayMetrics().density;
		// The padding in px is 32 dp + 10 dp on the left and 10 dp on the right, each rounded as
		// dp are converted to px.
		int left = (int) (32 * density + 0.5f) + (int) (10 * density + 0.5f), right = (int) (10 * density + 0.5f);
		// Days are spaced width / days apart, oldest on the left. With 15 days, daysAgo 2 sits
		// 12/15 of the way across and daysAgo -1 at the right edge.
		float x = left + (chart.getWidth() - left - right) * (days - 1 - daysAgo) / (float) days;
		View bubble = ((ViewGroup) chart).getChildAt(0);
		// A down and then a move go to the bubble, which is the chart's first child.
		bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0));
		// Drawn on a new canvas, so only the bubble's text is recorded.
		bubble.draw(canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		// The first two texts drawn are the date and the "SPH n" label; if nothing is drawn, the
		// result is "".
		return shadowOf(canvas).getTextHistoryCount() == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(0).text + " "
				+ shadowOf(canvas).getDrawnTextEvent(1).text;
	}

	@Test
	public void theHistoryShowsEachDaysLoudestHourOver15_90_180Days() throws Exception {
		String[] day = new String[181];
		Calendar c = Calendar.getInstance();
		// day[0] is today and day[180] is 180 days ago; after the loop, c stands at 181 days ago.
		for (int i = 0; i <= 180; i++, c.add(Calendar.DATE, -1)) {
			day[i] = Dev_Utils.getDate(c);
		}
		minute(day[2], 1380, 5, null); // 23:00-23:59: 14
		minute(day[2], 1381, 9, null);
		// Minute 10 falls in the 00 hour, so 23:00's total of 14 stays the loudest hour.
		minute(day[2], 10, 4, null);
		minute(day[40], 1300, 30, null);
		minute(day[100], 1300, 50, null);
		minute(Dev_Utils.getDate(c), 1300, 70, null); // 181 days ago

		Rec_RecordsActivity r = Robolectric.buildActivity(Rec_RecordsActivity.class).setup().get();
		View chart = r.findViewById(R.id.rec_lc);
		assertEquals(day[2] + " SPH 14", finger(chart, 2, 15));
		assertEquals(day[3] + " SPH 0", finger(chart, 3, 15));
		assertEquals(day[3] + " SPH 0", finger(chart, -1, 15)); // the right end, past today, keeps the day shown
		// dev_season switches the chart to 90 days and dev_year to 180.
		r.findViewById(R.id.dev_season).performClick();
		assertEquals(day[40] + " SPH 30", finger(chart, 40, 90));
		assertEquals(day[2] + " SPH 14", finger(chart, 2, 90));
		r.findViewById(R.id.dev_year).performClick();
		assertEquals(day[100] + " SPH 50", finger(chart, 100, 180));
		// The minute with 70 snores, 181 days ago, lies past the 180-day window, so the oldest day
		// shown reads 0.
		assertEquals(day[179] + " SPH 0", finger(chart, 179, 180));
	}
}
