/*
 * Shows one recorded night at a time. initData loads the recorded dates for the current month and
 * closes the screen when there are none. refdata then loads the minute records for
 * listdate.get(indexDate), and initList reduces them to the totals shown in the text views and the
 * chart. The previous and next buttons and the calendar popup change listdate and indexDate,
 * crossing into a neighbouring month through getNextMonthHasDateList; refdata must follow each
 * such change. The play button selects a chart point and opens Rec_SnoreplayPop, and
 * onSelectChange passes it the minute, the audio path and the envelope rows.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.mall.Mall_MainActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.db.RecEnvelopeDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecEnvelope;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.view.MyCalendar;
import com.drasara.fatbird.view.RecDetailsLinearChart;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Rec_DetailsActivity extends BaseActivity implements View.OnClickListener,
		MyCalendar.onCalendarItemClickListener, RecDetailsLinearChart.onSelectChangeListener,
		MyCalendar.onDatechangeListener {

	/**
	 * Created on the first play click and null before then, so every use checks for null.
	 */
	private Rec_SnoreplayPop pop;
	private TextView datebtn, zttext, sphtext, jcsctext, kssjtext, kssjfentext, jssjtext, jssjfentext, dhcstext, dhsctext,
			shzktext;
	/**
	 * Dates of the month being browsed, in the "yyyy-MM-dd" form that refdata slices; indexDate
	 * points into it.
	 */
	public List<String> listdate;
	/**
	 * Set to 0 or to the last index when a month change replaces listdate.
	 */
	private int indexDate = 0;
	private int indexMinute = 0;
	/**
	 * Set once in initData; only timing log lines read it.
	 */
	private long currentTimeMillis;

	/**
	 * Minute records of the shown day, replaced by each refdata call.
	 */
	private List<RecSnoreMinute> list;
	private RecDetailsLinearChart detailsChart;
	/**
	 * Set by initList when any minute of the day has fileflag 1; it decides whether the play
	 * button shows and whether chart selections are handled.
	 */
	boolean ishasAutdioData = false;
	ImageButton playbtn;
	private final String TAG = "DetailsActivity";
	/**
	 * Month that listdate belongs to. It is moved by getNextMonthHasDateList, reset in refdata and
	 * handed to MyCalendar.
	 */
	public Calendar calselectnow;
	private View rec_adv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_detailsactivity);
		setTitleStyle(R.string.hsbg);
		setRightBtn(R.drawable.shijian, -1);
		// initView must run first because initData writes into datebtn and detailsChart.
		initView();
		initData();
		// Registration still happens after initData has called finish; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		rec_adv = f(R.id.rec_adv);
		datebtn = (TextView) f(R.id.button1);
		zttext = (TextView) f(R.id.dev_state);
		sphtext = (TextView) f(R.id.dev_sph);
		detailsChart = (RecDetailsLinearChart) f(R.id.chart1);
		jcsctext = (TextView) f(R.id.rec_jcsc);
		kssjtext = (TextView) f(R.id.rec_kssj);
		kssjfentext = (TextView) f(R.id.rec_kssjminute);
		jssjtext = (TextView) f(R.id.rec_jssj);
		jssjfentext = (TextView) f(R.id.rec_jssjminute);
		dhcstext = (TextView) f(R.id.rec_dhcs);
		dhsctext = (TextView) f(R.id.rec_dhsj);
		shzktext = (TextView) f(R.id.rec_shzk);
		playbtn = (ImageButton) f(R.id.rec_play);
	}

	private void initData() {
		 calselectnow = Calendar.getInstance(Locale.CHINA);
		String date = Dev_Utils.getMonthDate(calselectnow);
		currentTimeMillis = System.currentTimeMillis();
		listdate = new RecSnoreMinuteDB(mContext).getMonthRecordDateatelybefore(date);

		Log.i(TAG, "获取日期用时:" + (System.currentTimeMillis() - currentTimeMillis));
		// Null or empty means nothing was recorded: a message shows, the screen closes, and return
		// keeps listdate.get from running.
		if (listdate == null || listdate.size() == 0) {
			showText(R.string.mycxdlsjl);
			finish();
			return;
		}
		datebtn.setText(listdate.get(indexDate));
		detailsChart.setonSelectChangeListener(this);
		refdata();
	}

	private void refdata() {
		list = new RecSnoreMinuteDB(mContext).getDataAllOfday(listdate.get(indexDate));
		initList();
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if (ishasAutdioData) {
			playbtn.setVisibility(View.VISIBLE);
		} else {
			playbtn.setVisibility(View.INVISIBLE);
		}
		// Characters 0-4 of "yyyy-MM-dd" are the year, 5-7 the month. Calendar months are
		// zero-based, so "11" becomes 10.
		String month = listdate.get(0).substring(5, 7);
		// Uses the first entry rather than the shown one, so calselectnow lands on the month of
		// listdate.get(0).
		calselectnow.set(Calendar.YEAR, Integer.parseInt(listdate.get(0).substring(0, 4)));
		calselectnow.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		long currentTimeMillis2 = System.currentTimeMillis();
		detailsChart.notfiyDateChange(list);
		Log.i(TAG, (System.currentTimeMillis() - currentTimeMillis2) + " 刷新界面使用时");

		// Counters filled by initList just above; a day without records shows zeros.
		dhcstext.setText(snorecount + "");
		dhsctext.setText(snoreminut + "");
		sphtext.setText(sph + "");
		String type = Dev_Utils.getSphType(mContext, sph);
		zttext.setText(type);
		String[] array = getResources().getStringArray(R.array.rec_types);
		int index = Rec_SPUtils.getSleepType(mContext);
		// The saved index selects from rec_types; -1, meaning nothing was ticked, leaves the
		// previous text.
		if (index != -1)
			shzktext.setText(array[index]);

		// With no minutes, the duration and start and end views keep their earlier values.
		if (list == null || list.size() == 0)
			return;
		// Minutes are counted within the day, so /60 gives the hour and %60 the minute.
		int start = list.get(0).getMinute();
		int end = list.get(list.size() - 1).getMinute();

		DecimalFormat df = new DecimalFormat("00");// 补足两位

		jcsctext.setText(list.size() + "");
		// Example: start 605 gives "10" and "05"; end 1384 gives "23" and ":04".
		kssjtext.setText(start / 60 + "");
		kssjfentext.setText(df.format(start % 60) + "");
		jssjtext.setText(end / 60 + "");
		jssjfentext.setText(":" + df.format(end % 60) + "");

	}

	private int sph, spm, snoreminut, snorecount;

	/**
	 * 统计每小时最大鼾声数、每分钟最大鼾声数、打鼾分钟数和总次数
	 */
	private void initList() {
		// Reset so that a day with fewer records does not keep the previous day's maxima.
		sph = 0;
		spm = 0;
		snoreminut = 0;
		snorecount = 0;
		ishasAutdioData = false;
		int sphold = 0;
		int cursph = 0;
		for (int i = 0; i < list.size(); i++) {
			RecSnoreMinute snoreMinute = list.get(i);
			int time = snoreMinute.getMinute();
			int hour = time / 60;
			// An hour change closes the running hour sum. Example: minutes 600 (3 snores), 610
			// (2), 660 (4): hour 10 sums to 5, minute 660 sets sph = 5 and restarts the sum at 4.
			// The final check leaves sph at 5; spm = 4, snoreminut = 3, snorecount = 9.
			if (hour != sphold) {
				if (sph < cursph)
					sph = cursph;
				cursph = 0;
				sphold = hour;
			}
			cursph += snoreMinute.getSnoreCount();
			// The last hour is never closed by an hour change, so it is compared here.
			if (i == list.size() - 1 && sph < cursph)
				sph = cursph;
			// 分
			int tmp = snoreMinute.getSnoreCount();
			if (tmp > spm)
				spm = tmp;
			if (tmp > 0) {
				snoreminut++;
				snorecount += tmp;
			}
			if (!ishasAutdioData && snoreMinute.getFileflag() == 1) {
				ishasAutdioData = true;
			}
		}
	}

	@Deprecated
	private void setdata() {
		list = new ArrayList<RecSnoreMinute>();
		for (int i = 0; i < 100; i++) {
			RecSnoreMinute rm = new RecSnoreMinute();
			rm.setMinute(i + 600);
			rm.setSnoreCount(new Random().nextInt(30));
			rm.setRecordDate("2015-11-19");
			list.add(rm);
		}
	}

	@Override
	protected void onRightBtnOnCkick(View v) {
		// The right title button opens the records list.
		startActivity(new Intent(mContext, Rec_RecordsActivity.class));
	}

	/**
	 * 收到播放弹窗事件时显示播放按钮并取消选中
	 * 
	 * @param rec_SnoreplayPop
	 */
	public void onEventMainThread(Rec_SnoreplayPop rec_SnoreplayPop) {
		// EventBus calls this on the main thread for each posted Rec_SnoreplayPop; -1 clears the
		// chart selection.
		playbtn.setVisibility(View.VISIBLE);
		detailsChart.setSelectPossion(-1);
	}

	/**
	 * 日历选中时
	 */
	@Override
	public void onItemClick(int index, List<String> listdate, Calendar celd) {
		// Picking the index already shown changes nothing and leaves the calendar open.
		if (indexDate != index) {
			// Takes the calendar's list, which its month-change callbacks may have swapped for
			// another month.
			Rec_DetailsActivity.this.listdate = listdate;
			indexDate = index;
			if (Rec_DetailsActivity.this.listdate.size() > index) {
				datebtn.setText(listdate.get(index));
				refdata();
			}
			calendarView.dismiss();
			if (pop != null)
				pop.cancle();
		}
	}

	/**
	 * Created anew on each calendar button click.
	 */
	private MyCalendar calendarView;

	/**
	 * 重新选择时间
	 */
	@Override
	public void onSelectChange(RecDetailsLinearChart view, int index) {
		// A day without audio ignores chart selections.
		if (!ishasAutdioData) {
			return;
		}
		if (index >= 0 && index < list.size()) {
			String path = null;
			// The pop is still called: with a null path when fileflag is 0, or with the built path
			// when the file is absent; both also show a message.
			if (list.get(index).getFileflag() == 0) {
				showText(R.string.ylsc);
			} else {
				path = FileUtils.getAudioPath() + "/" + list.get(index).getFilePath();
				if (!new File(path).exists()) {
					showText(R.string.ylsc);
				}
			}

			int minute = list.get(index).getMinute();
			// Envelope rows for this day and minute go to the pop with the minute and path.
			List<RecEnvelope> list2 = new RecEnvelopeDB(mContext).getRecEnvelope(listdate.get(indexDate), minute);
			Log.i(TAG, (System.currentTimeMillis() - currentTimeMillis) + " 获取的数据使用时");
			if (pop != null)
				pop.playNewAudio(minute, path, list2);

		} else {
			showText(R.string.ylsc);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rec_adv:
			rec_adv.setVisibility(View.GONE);
			startActivity(new Intent(mContext, Mall_MainActivity.class));
			break;
		case R.id.rec_advclose:
			rec_adv.setVisibility(View.GONE);
			break;
		case R.id.rec_play:
			// Returns the index chosen on the chart, or -1 when there is none to play.
			int setSelectMax = detailsChart.setSelectMax();
			if (setSelectMax == -1) {
				showText(R.string.ylsc);
				return;
			}
			v.setVisibility(View.INVISIBLE);
			int bottom = detailsChart.getBottom();
			// The pop's height is the space under the chart; for example, a screen height of 1920
			// and a chart bottom of 800 give 1120.
			if (CurrentApp.device_h == 0) {
				initCurrapp();
			}
			int height = CurrentApp.device_h - bottom;
			if (pop == null) {
				// Built only once, with the calendarView that exists at that moment.
				pop = new Rec_SnoreplayPop(mContext, height, detailsChart, calendarView);
			}
			if (!pop.isShowing())
				try {
					pop.showAsDropDown(detailsChart);
				} catch (Exception e) {
					Log.e(TAG, "播放弹窗显示错误");
				}
			onSelectChange(detailsChart, setSelectMax);
			break;
		case R.id.imageButton1:
			boolean isNewDate;
			// Past the last index, the month before is loaded and showing starts at index 0. For
			// example, with 3 dates and indexDate 2, this branch runs.
			if (indexDate == listdate.size() - 1) {
				isNewDate = getNextMonthHasDateList(-1);
				if (!isNewDate) {
					return;
				}
				indexDate = 0;
			} else {
				indexDate++;
			}
			if (listdate.size() > indexDate) {
				datebtn.setText(listdate.get(indexDate));
				refdata();
				if (pop != null)
					pop.cancle();
			}
			break;
		case R.id.imageButton3:
			// Mirrors the previous case: at index 0, the month after is loaded and showing starts
			// at its last index.
			if (indexDate == 0) {
				isNewDate = getNextMonthHasDateList(1);
				if (!isNewDate)
					return;
				indexDate = listdate.size() - 1;
			} else {
				indexDate--;
			}
			if (listdate.size() > 0 && listdate.size() > indexDate) {
				datebtn.setText(listdate.get(indexDate));
				refdata();
				if (pop != null)
					pop.cancle();
			}

			break;
		case R.id.dev_calendar:
			// 显示日历
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			String date = listdate.get(indexDate);
			// A date not in yyyy-MM-dd form throws here, and the calendar is then not shown.
			try {
				Date parse = sdf.parse(date);
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				cal.setTime(parse);

				// This activity serves as both the item-click and the month-change listener.
				calendarView = new MyCalendar(mContext, listdate, calselectnow, this, this);
				calendarView.showAsBottom();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * Shifts calselectnow by offs months and queries that month. When the result is empty, it
	 * shifts back, shows a message and returns false with listdate unchanged. Otherwise it
	 * replaces listdate, and the caller sets indexDate. Example: in March with offs -1, February
	 * is queried; when February is empty, calselectnow returns to March.
	 */
	public boolean getNextMonthHasDateList(int offs) {
		calselectnow.add(Calendar.MONTH, offs);
		String date = Dev_Utils.getMonthDate(calselectnow);
		List<String> list;
		if (offs > 0)
			list = new RecSnoreMinuteDB(mContext).getMonthRecordDateatelyafter(date);// 后面的一个月
		else
			list = new RecSnoreMinuteDB(mContext).getMonthRecordDateatelybefore(date);// 前一个月

		if (list == null || list.size() <= 0) {
			calselectnow.add(Calendar.MONTH, -offs);
			showText(R.string.mycxdlsjl);
			return false;
		}
		this.listdate = list;
		return true;
	}

	/**
	 * 切换月份
	 * 
	 * @param calselectnow2
	 * @param offs
	 *            1为下 -1为上月
	 * @return
	 */
	public List<String> getNextMonthHasDateList(Calendar calselectnow2, int offs) {
		calselectnow2.add(Calendar.MONTH, offs);
		String date = Dev_Utils.getMonthDate(calselectnow2);
		List<String> list;
		if (offs > 0)
			list = new RecSnoreMinuteDB(mContext).getMonthRecordDateatelyafter(date);// 后面的一个月
		else
			list = new RecSnoreMinuteDB(mContext).getMonthRecordDateatelybefore(date);// 前一个月

		if (list == null || list.size() <= 0) {
			calselectnow2.add(Calendar.MONTH, -offs);
			showText(R.string.mycxdlsjl);
			return null;
		}
		return list;
	}

	@Override
	public void finish() {
		// Closes the pop before finishing; initData's early finish runs this while pop is still
		// null.
		if (pop != null)
			pop.cancle();
		super.finish();
	}

	@Override
	public List<String> onDatechangeBefor(Calendar calselectnow2) {
		// MyCalendar receives null when the month before has no dates; its Calendar is then
		// already shifted back.
		List<String> dates = getNextMonthHasDateList(calselectnow2, -1);
		if (dates == null || dates.size() <= 0)
			dates = null;
		return dates;
	}

	@Override
	public List<String> onDatechangeAfter(Calendar calselectnow2) {
		List<String> dates = getNextMonthHasDateList(calselectnow2, 1);
		if (dates == null || dates.size() <= 0)
			dates = null;

		return dates;
	}

	String uri = "http://z.jd.com/project/details/31520.html?from=jr_search&type=0";

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
