/*
 * Follows a synced night through the detail screen. It reads both pages of figures, changes the
 * date by EventBus and through the calendar popup, opens the sleep chart, and touches yesterday's
 * slot on the records chart. Destroying the detail screen must take both of its fragments off the
 * bus. The second test shows that with no records the detail screen toasts and closes.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.entity.EventBusPostDataDate;
import com.drasara.fatbird.view.HistoyLinearChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/** A synced night's details, the history and the sleep chart. */
@RunWith(RobolectricTestRunner.class)
public class Dev_DetailTest {

	@Before
	public void phone() throws Exception {
		Phone.reset();
		Phone.signIn("13900000603");
		Phone.bluetooth(true, true);
	}

	@After
	public void off() throws Exception {
		Phone.reset();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theSyncedNightShowsInItsDetailsHistoryAndSleepChart() {
		Mai_MainActivity main = Night.synced(Night.device(80));

		main.findViewById(R.id.pro_devdetail).performClick();
		ActivityController<Dev_DetailActivity> shown = Robolectric.buildActivity(Dev_DetailActivity.class,
				Phone.next(main, Dev_DetailActivity.class)).setup();
		Dev_DetailActivity detail = shown.get();
		// Lets posted work fill the page before it is read.
		Phone.run(100);
		assertEquals(Night.date(), text(detail, R.id.button1));
		// The synced night is 30 minutes long, from 23:00 to 23:29, at level 5.
		assertEquals("0", text(detail, R.id.dev_sleephour));
		assertEquals("30", text(detail, R.id.dev_sleepminute));
		assertEquals("23:00", text(detail, R.id.dev_sleepdwon));
		assertEquals("23:29", text(detail, R.id.dev_sleepup));
		assertEquals("5", text(detail, R.id.dev_sleepleve));
		((ViewPager) detail.findViewById(R.id.dev_viepager)).setCurrentItem(1);
		Phone.run(100);
		// The second page counts 6 and 6 for a rate of 100%.
		assertEquals("6", text(detail, R.id.dev_dhcs));
		assertEquals("6", text(detail, R.id.pro_dev_zhcs));
		assertEquals("100%", text(detail, R.id.pro_dev_rate));
		assertEquals(detail.getString(R.string.dhdj1), text(detail, R.id.dev_state));
		EventBus.getDefault().post(new EventBusPostDataDate("2000-01-01")); // a date without minutes shows none
		// Joined so one assert covers every field: hour and minute "0", both times empty, level
		// "0".
		assertEquals("0 0  0", text(detail, R.id.dev_sleephour) + " " + text(detail, R.id.dev_sleepminute) + " "
				+ text(detail, R.id.dev_sleepdwon) + text(detail, R.id.dev_sleepup) + " " + text(detail, R.id.dev_sleepleve));

		detail.findViewById(R.id.dev_calendar).performClick();
		PopupWindow calendar = shadowOf(Phone.app()).getLatestPopupWindow();
		View month = calendar.getContentView();
		Calendar night = Night.start();
		// If the popup's month label is not the night's year and month, cal_left is pressed once,
		// so the night may be at most one month back.
		if (!String.format("%d.%02d", night.get(Calendar.YEAR), night.get(Calendar.MONTH) + 1)
				.equals(((TextView) month.findViewById(R.id.cal_month)).getText().toString())) {
			month.findViewById(R.id.cal_left).performClick();
		}
		// Weekday of day 1, with Sunday as 0. For example, day 15 on a Wednesday (DAY_OF_WEEK 4)
		// gives (4 - 15 % 7 + 7) % 7 = 3, and day 1, 14 days earlier, is also a Wednesday.
		int first = (night.get(Calendar.DAY_OF_WEEK) - night.get(Calendar.DATE) % 7 + 7) % 7;
		GridView days = (GridView) month.findViewById(R.id.gridView1);
		// Index first + DATE - 1 is the night's cell, which requires the grid to hold first
		// leading cells before day 1.
		days.performItemClick(null, first + night.get(Calendar.DATE) - 1, 0);
		// Picking a day closes the popup and keeps the night's date on button1.
		assertFalse(calendar.isShowing());
		assertEquals(Night.date(), text(detail, R.id.button1));

		detail.findViewById(R.id.loglogin).performClick();
		Dev_SleepChartActivity chart = Robolectric.buildActivity(Dev_SleepChartActivity.class,
				Phone.next(detail, Dev_SleepChartActivity.class)).setup().get();
		// The chart's first page is named Activity; page 2 is named s1.
		assertEquals("Activity", text(chart, R.id.dev_levelname));
		((ViewPager) chart.findViewById(R.id.dev_viewpager)).setCurrentItem(2);
		assertEquals("s1", text(chart, R.id.dev_levelname));

		detail.findViewById(R.id.btn_right).performClick();
		Dev_RecordsActivity records = Robolectric.buildActivity(Dev_RecordsActivity.class,
				Phone.next(detail, Dev_RecordsActivity.class)).setup().get();
		HistoyLinearChart lc = (HistoyLinearChart) records.findViewById(R.id.rec_lc);
		lc.draw(new Canvas(Bitmap.createBitmap(lc.getWidth(), lc.getHeight(), Bitmap.Config.ARGB_8888)));
		// 15 days, oldest first: yesterday is the 14th slot.
		float left = 32 * records.getResources().getDisplayMetrics().density;
		// Slot 13 counted from 0, between 32 dp margins. For example, a width of 1000 px at
		// density 1 gives a slot of (1000 - 64) / 15 = 62.4 and x = 32 + 62.4 × 13 = 843.2.
		float x = left + (lc.getWidth() - 2 * left) / 15 * 13;
		long t = SystemClock.uptimeMillis();
		View touch = lc.getChildAt(0);
		// A drag that starts 40 px left and ends on x, delivered to the chart's first child, which
		// handles the touches.
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 40, 10, 0));
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
		// Selecting yesterday shows its counts, matching the detail page.
		assertEquals("6", text(records, R.id.dev_dhcs));
		assertEquals("6", text(records, R.id.dev_zhcs));

		// The fragment list is taken before destroy so each page can still be checked afterwards.
		List<Fragment> pages = detail.getFragmentManager().getFragments();
		shown.pause().stop().destroy();
		assertEquals(2, pages.size());
		for (Fragment page : pages) {
			assertFalse(EventBus.getDefault().isRegistered(page));
		}
	}

	@Test
	public void withNoRecordsTheDetailsSayHoAndClose() {
		// No night was synced, so there are no records to show.
		Dev_DetailActivity detail = Robolectric.buildActivity(Dev_DetailActivity.class).setup().get();
		assertEquals(detail.getString(R.string.mycxdlsjl), ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}
}
