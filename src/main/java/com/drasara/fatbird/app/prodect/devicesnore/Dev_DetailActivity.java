/*
 * Shows one day's sleep detail on a vertical two-page pager and lets the user step between
 * recorded dates. listdate holds the recorded dates of the month in calselectnow, and index points
 * at the date shown. The arrow buttons move index. At either end of the list they load the
 * neighbouring month through getNextMonthHasDateList, which shifts calselectnow and shifts it back
 * if that month has no records. Each date change updates the date label and posts an
 * EventBusPostDataDate, which the bottom fragment listens for to reload. The calendar popup asks
 * for neighbouring months through the same lookup.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.main.Mai_MainAdapter;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.entity.EventBusPostDataDate;
import com.drasara.fatbird.view.MyCalendar;
import com.drasara.fatbird.view.VerticalViewPager;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 睡眠详情界面
 */
public class Dev_DetailActivity extends BaseActivity implements View.OnClickListener,
		MyCalendar.onCalendarItemClickListener, MyCalendar.onDatechangeListener {
	VerticalViewPager viewpager;
	/**
	 * Position in listdate of the date being shown; imageButton3 lowers it and imageButton1 raises
	 * it.
	 */
	int index = 0;
	public Calendar calselectnow;
	public List<String> listdate;
	List<Fragment> list;
	Mai_MainAdapter adapter;
	TextView datebtn;
	MyCalendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_detailactivity);
		initView();
		// intData writes to datebtn, so initView must run first.
		intData();
		// If the current month has no records, a message is shown and the screen closes without a
		// pager adapter.
		if (listdate != null && listdate.size() > 0) {
			setTitleStyle(R.string.xqsj);
			setRightBtn(R.drawable.shijian, -1);
			list = new ArrayList<Fragment>();
			Dev_DetailTopFragment top = new Dev_DetailTopFragment();
			Bundle bundle = new Bundle();
			// Both pages receive the same bundle, so both start on the same date.
			bundle.putString("date", listdate.get(index));
			top.setArguments(bundle);
			list.add(top);
			Dev_DetailBottomFragment bottom = new Dev_DetailBottomFragment();
			bottom.setArguments(bundle);
			list.add(bottom);
			adapter = new Mai_MainAdapter(getFragmentManager(), list);
			viewpager.setAdapter(adapter);
		} else {
			showText(R.string.mycxdlsjl);
			this.finish();
		}
	}

	@Override
	protected void onRightBtnOnCkick(View v) {
		startActivity(new Intent(mContext, Dev_RecordsActivity.class));
	}

	private View gifview;
	View left, right;

	private void initView() {
		datebtn = (TextView) f(R.id.button1);
		viewpager = (VerticalViewPager) f(R.id.dev_viepager);
		left = f(R.id.imageButton1);
		right = f(R.id.imageButton3);
		gifview = f(R.id.gifview);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The gif view is hidden on the second page and shown on the first.
				if (position == 1) {
					gifview.setVisibility(View.INVISIBLE);
				} else {
					gifview.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void intData() {
		calselectnow = Calendar.getInstance(Locale.CHINA);
		String date = Dev_Utils.getMonthDate(calselectnow);
		listdate = new SnoreMinuteDB(mContext).getMonthRecordDateatelybefore(date);
		if(listdate!=null&&listdate.size()!=0){
			datebtn.setText(listdate.get(index));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageButton3) {
			// From index 0 the step moves to the following month and lands on its last date. For
			// example, a month with 3 dates gives index 2.
			if (index == 0) {
				List<String> nextMonthHasDateList = getNextMonthHasDateList(
						calselectnow, 1);
				// Null means that month had no records; calselectnow has already been restored and
				// nothing else changes.
				if (nextMonthHasDateList == null) {
					return;
				} else {
					listdate = nextMonthHasDateList;
					index = listdate.size() - 1;
				}
			} else {
				index--;
			}
			if (listdate.size() > 0 && listdate.size() > index)
				datebtn.setText(listdate.get(index));
			EventBus.getDefault().post(new EventBusPostDataDate(listdate.get(index)));

		} else if (v.getId() == R.id.imageButton1) {
			// From the last index the step moves to the previous month and starts at index 0.
			if (index == listdate.size() - 1) {
				List<String> nextMonthHasDateList = getNextMonthHasDateList(
						calselectnow, -1);
				if (nextMonthHasDateList == null) {
					return;
				} else {
					listdate = nextMonthHasDateList;
					index = 0;
				}
			} else {
				index++;
			}
			if (listdate.size() > index)
				datebtn.setText(listdate.get(index));
			EventBus.getDefault().post(new EventBusPostDataDate(listdate.get(index)));
		} else if (v.getId() == R.id.dev_calendar) {
			// If the current entry does not parse as yyyy-MM-dd, ParseException is caught and the
			// popup is not shown.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			String date = listdate.get(index);
			try {
				Date parse = sdf.parse(date);
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				cal.setTime(parse);
				// The activity serves as both the item-click and the month-change listener of the
				// popup.
				calendar = new MyCalendar(mContext, listdate, calselectnow, this,
						this);
				calendar.showAsBottom();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<String> onDatechangeBefor(Calendar calendar) {
		// Returns null when the earlier month has no dates. On success the passed calendar stays
		// moved back one month.
		List<String> isNewDate = getNextMonthHasDateList(calendar, -1);
		if (isNewDate == null || isNewDate.size() <= 0) {
			isNewDate = null;
		}
		return isNewDate;
	}

	@Override
	public List<String> onDatechangeAfter(Calendar calendar) {
		List<String> isNewDate = getNextMonthHasDateList(calendar, 1);
		if (isNewDate == null || isNewDate.size() <= 0) {
			isNewDate = null;
		}
		return isNewDate;
	}

	@Override
	public void onItemClick(int index, List<String> listdate, Calendar calendar) {
		// Adopts the popup's list and index, which may belong to a different month than before.
		this.listdate = listdate;
		this.index = index;
		if (this.listdate.size() > index)
			datebtn.setText(listdate.get(index));
		// Relies on the calendar field set when the popup was opened from onClick.
		this.calendar.dismiss();
		EventBus.getDefault().post(new EventBusPostDataDate(listdate.get(index)));
	}

	public List<String> getNextMonthHasDateList(Calendar calselectnow, int offs) {
		// Moves the caller's Calendar in place; from onClick that is the calselectnow field. For
		// example, March with offs 1 becomes April, and returns to March if April has no records.
		calselectnow.add(Calendar.MONTH, offs);
		String date = Dev_Utils.getMonthDate(calselectnow);
		List<String> list;
		if (offs > 0) {
			list = new SnoreMinuteDB(mContext)
					.getMonthRecordDateatelyafter(date);
		} else {
			list = new SnoreMinuteDB(mContext)
					.getMonthRecordDateatelybefore(date);
		}
		if (list == null || list.size() <= 0) {
			// no records in that month: roll the calendar back
			calselectnow.add(Calendar.MONTH, -offs);
			// The no-records message is shown each time an empty month is reached.
			showText(R.string.mycxdlsjl);
			list = null;
		}

		return list;
	}
}
