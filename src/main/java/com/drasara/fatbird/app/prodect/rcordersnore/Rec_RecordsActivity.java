/*
 * Shows snore history as a line chart over the last 15, 90 or 180 days, chosen with three radio
 * buttons. Checking a button recolours the buttons, sets the chart's x-axis type and calls
 * refData. refData reads that day range from RecSnoreMinuteDB, and refList pads it into one entry
 * per day before the field list is handed to the chart. initView must register the change listener
 * before it checks the first button, because that check is what triggers the first load.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.view.Rec_HistoyLinearChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** 歷史記錄*/
public class Rec_RecordsActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,Rec_HistoyLinearChart.onSelectItemIndex{
	private Rec_HistoyLinearChart lc;
	private int index=0;
	private TextView longtimetext,levevtext,snorenumbertext,stopnumbertext;
	private RadioGroup rg;
	private RadioButton rbtn1,rbtn2,rbtn3;
	private RecSnoreMinuteDB minuteDB;
	/**
	 * Padded per-day series given to the chart; refList clears and refills it on every refresh, so
	 * the chart receives the same list object each time.
	 */
	private List<RecSnoreMinute> list=new ArrayList<RecSnoreMinute>();
	/**
	 * Day counts for the three ranges, matched in onCheckedChanged to the month, season and year
	 * buttons in that order.
	 */
	private int DAY1=15,DAY2=90,DAY3=180;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_recordsactivity);
		setTitleStyle(R.string.pro_oldcount);
		initView();
	}

	private void initView(){
		levevtext=(TextView) f(R.id.dev_dhjb);
		snorenumbertext=(TextView) f(R.id.dev_dhcs);
		stopnumbertext=(TextView) f(R.id.dev_zhcs);
		longtimetext=(TextView) f(R.id.dev_smhj);
		rbtn1=(RadioButton) f(R.id.dev_month);
		rbtn2=(RadioButton) f(R.id.dev_season);
		rbtn3=(RadioButton) f(R.id.dev_year);
		lc=(Rec_HistoyLinearChart) f(R.id.rec_lc);
		rg=(RadioGroup) f(R.id.dev_radiogroup);
		rg.setOnCheckedChangeListener(this);
		lc.setXType(Rec_HistoyLinearChart.DAY);
		// Fires onCheckedChanged with the month button's id, which loads the 15-day range; the
		// listener set above must already be attached for this first load to happen.
		rbtn1.setChecked(true);
	}

	private void initDate(){
	}

	@Override
	public void onClick(View v) {
	}

	private void refData(int date){
		// The database helper is created on the first refresh and reused after that.
		if (minuteDB==null) {
			minuteDB = new RecSnoreMinuteDB(mContext);
		}
		Calendar calendar = Calendar.getInstance();
		String enddate = Dev_Utils.getDate(calendar);
		// Start date is today minus the given number of days, for example 15 days back for the
		// month view, and end date is today.
		calendar.add(Calendar.DATE, -date);
		String startdate = Dev_Utils.getDate(calendar);
		List<RecSnoreMinute> list=minuteDB.getRecordLimitDate(startdate, enddate);
		// A null query result clears the chart; otherwise the padded field list, not the raw query
		// result, is displayed.
		if (list!=null) {
			refList(list,date);
			lc.notfiyDateChange(this.list);
		}else{
			lc.notfiyDateChange(null);
		}
	}

	public void refList(List<RecSnoreMinute> list,int days) {
		this.list.clear();
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// Starts one day ahead because the loop steps back before reading the date, so the first
		// entry is today; with days=15 the entries run from today back to today minus 14, newest
		// first.
		cal.add(Calendar.DATE, 1);
		for (int i = 0; i < days; i++) {
			cal.add(Calendar.DATE, -1);
			String date = Dev_Utils.getDate(cal);
			RecSnoreMinute sm = null;
			for (int j = 0; j < list.size(); j++) {
				String record_date = list.get(j).getRecordDate();
				if (date.equals(record_date)) {
					sm = list.get(j);
					break;
				}
			}
			// A day with no stored record gets an empty RecSnoreMinute that carries only the date,
			// so the chart always receives exactly days entries.
			if (sm == null) {
				sm = new RecSnoreMinute();
			}
			sm.setRecordDate(Dev_Utils.getDate(cal));
			this.list.add(sm);
		}
	}

	@Override
	public void selectitem(int index) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All three buttons are reset to the hint colour first, so only the newly checked one ends
		// up white.
		rbtn3.setTextColor(getResources().getColor(R.color.hint_login));
		rbtn2.setTextColor(getResources().getColor(R.color.hint_login));
		rbtn1.setTextColor(getResources().getColor(R.color.hint_login));
		if (checkedId==R.id.dev_month) {
			rbtn1.setTextColor(getResources().getColor(android.R.color.white));
			lc.setXType(Rec_HistoyLinearChart.DAY);
			refData(DAY1);
		}else if (checkedId==R.id.dev_season) {
			rbtn2.setTextColor(getResources().getColor(android.R.color.white));
			lc.setXType(Rec_HistoyLinearChart.MONTHDAY);
			refData(DAY2);
		}else if (checkedId==R.id.dev_year) {
			rbtn3.setTextColor(getResources().getColor(android.R.color.white));
			lc.setXType(Rec_HistoyLinearChart.MONTH);
			refData(DAY3);
		}
	}
}
