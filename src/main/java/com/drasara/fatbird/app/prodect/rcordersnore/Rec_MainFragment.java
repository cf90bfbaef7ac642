/*
 * Start screen for a night recording. Each onResume shows the last recorded date and opens
 * Rec_SleepActivity when the recording service is running. initData then rebuilds the hour and
 * minute pickers at the saved wake-up time and shows the details entry only when there are
 * recorded dates. The start button can show PutHintPop first; startSleep then saves the ticked
 * condition and the chosen wake-up time and opens Rec_SleepActivity. startSleep maps picker
 * positions back to values with modulo over listhour and listminute.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.dialog.PutHintPop;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.drasara.fatbird.view.AutoStopListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Rec_MainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Picker positions map to values in listhour and listminute by modulo.
	 */
	public AutoStopListView hourPickerView;
	public AutoStopListView minutePickerView;
	private LinearLayout statusrg;
	private ImageView statusbtn;
	private LinearLayout recoderlin;
	private View layout;
	/**
	 * Used only for the month string in initData.
	 */
	private Calendar calendr;
	private TextView lasttext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.rec_mainfragment, null);
		initView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		String dateLast = new RecSnoreMinuteDB(mContext).getRecordDateLast();
		if (TextUtils.isEmpty(dateLast))
			dateLast = "____-__-__";
		lasttext.setText(dateLast);

		// When the service with this name is running, every resume opens Rec_SleepActivity.
		String serviceName = "com.drasara.fatbird.app.prodect.rcordersnore.Rec_SoundRecordService";
		boolean isServiceWork = Rec_SPUtils.isServiceWork(mContext, serviceName);
		if (isServiceWork) {
			Intent in = new Intent(mContext, Rec_SleepActivity.class);
			mContext.startActivity(in);
		}

		// Runs on every resume, so the pickers are reset to the saved wake-up time each time.
		initData();
	}

	private void initView(View root) {
		hourPickerView = (AutoStopListView) root.findViewById(R.id.hour);
		minutePickerView = (AutoStopListView) root.findViewById(R.id.minute);
		layout = f(root, R.id.linearLayout1);
		statusrg = (LinearLayout) f(root, R.id.rec_sleepstatus);
		statusbtn = (ImageView) f(root, R.id.imageView3);
		lasttext = (TextView) f(root, R.id.rec_time);
		root.findViewById(R.id.imageView1).setOnClickListener(this);
		recoderlin = (LinearLayout) root.findViewById(R.id.linearLayout2);
		recoderlin.setOnClickListener(this);
		root.findViewById(R.id.loglogin).setOnClickListener(this);
		// The same view is held in layout, whose background setStatusLayout changes.
		root.findViewById(R.id.linearLayout1).setOnClickListener(this);
		((CheckBox) root.findViewById(R.id.button2)).setOnCheckedChangeListener(textColorListener);
		((CheckBox) root.findViewById(R.id.button3)).setOnCheckedChangeListener(textColorListener);
		((CheckBox) root.findViewById(R.id.button4)).setOnCheckedChangeListener(textColorListener);

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	private List<Integer> listminute;
	private List<Integer> listhour;

	private void initData() {
		long freeMemory = Runtime.getRuntime().freeMemory() / 1024 / 1024;
		long max = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		long totalMemory = Runtime.getRuntime().totalMemory() / 1024 / 1024;
		Log.i("tag", max + " : " + totalMemory + ": " + freeMemory);
		calendr = Calendar.getInstance();
		// getRecordDateLast
		String dateLast = new RecSnoreMinuteDB(mContext).getRecordDateLast();
		if (TextUtils.isEmpty(dateLast))
			dateLast = "____-__-__";
		lasttext.setText(dateLast);
		listminute = new ArrayList<Integer>();
		// Steps of 5 give 12 values: 0, 5, …, 55.
		for (int i = 0; i <= 59; i++) {
			if (i % 5 == 0) {
				listminute.add(i);
			}
		}

		Rec_TimeSelectAdp adpminute = new Rec_TimeSelectAdp(mContext, listminute);
		// An OutOfMemoryError here is caught and ignored, so setup continues.
		try {
			minutePickerView.setAdapter(adpminute);
		} catch (java.lang.OutOfMemoryError e) {
		}
		minutePickerView.setOnItemClickListener(mOnItemClickListener);

		long upTime = Rec_SPUtils.getSleepUpTime(mContext);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(upTime);
		int minute = calendar.get(Calendar.MINUTE);
		// Positions the top row two rows before the saved value. 4800 is a multiple of both 12 and
		// 24, so startSleep's +2 and modulo return the value. Example: minute 35 gives 4805; 4807
		// % 12 = 7, and listminute[7] is 35.
		minutePickerView.setSelection((minute / 5 - 2) + 4800);

		listhour = new ArrayList<Integer>();
		for (int i = 0; i <= 23; i++) {
			listhour.add(i);
		}

		Rec_TimeSelectAdp adphour = new Rec_TimeSelectAdp(mContext, listhour);
		hourPickerView.setAdapter(adphour);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Example: hour 0 gives 4798; 4800 % 24 = 0.
		hourPickerView.setSelection((hour - 2) + 4800);

		String date = Dev_Utils.getMonthDate(calendr);
		// The details entry depends on the current month's date list.
		List<String> listdate = new RecSnoreMinuteDB(mContext).getMonthRecordDateatelybefore(date);

		// Rec_DetailsActivity closes at once on an empty date list, so its entry is hidden until a
		// night is recorded.
		recoderlin.setVisibility(listdate == null || listdate.size() == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	CompoundButton.OnCheckedChangeListener textColorListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// isChecked为true是选中状态，为false是没选中状态。
			if (!isChecked) {
				// Unticked boxes use the hint color; ticked boxes use white.
				buttonView.setTextColor(getResources().getColor(R.color.hint_login));
			} else {
				buttonView.setTextColor(getResources().getColor(android.R.color.white));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout1:
			setStatusLayout();
			break;
		case R.id.imageView1:
			startActivity(new Intent(mContext, Rec_AlarmSetActivity.class));
			break;
		case R.id.linearLayout2:
			startActivity(new Intent(mContext, Rec_DetailsActivity.class));
			break;
		case R.id.loglogin:
			// Unless the hint is marked as shown, PutHintPop shows first and startSleep runs from
			// its click callback.
			if (!SharedPreferencesUtils.getPutHintIsShow(mContext)) {
				new PutHintPop(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startSleep();
					}
				}).show();
			} else
				startSleep();
			break;
		}
	}

	private void startSleep() {
		// The first ticked condition (button2-4 are rec_types 1-3) is saved; none ticked saves -1,
		// so the details screen shows none.
		Rec_SPUtils.saveSleepType(mContext, ((CheckBox) f(getView(), R.id.button2)).isChecked() ? 1
				: ((CheckBox) f(getView(), R.id.button3)).isChecked() ? 2
				: ((CheckBox) f(getView(), R.id.button4)).isChecked() ? 3 : -1);
		int hourposion = 0;
		// A top row at offset 0 means the value row is the third visible row (+2); a partly
		// scrolled top row moves it one further (+3). getChildAt(0) needs laid-out rows.
		if (hourPickerView.getChildAt(0).getTop() == 0) {
			hourposion = hourPickerView.getFirstVisiblePosition() + 2;
		} else {
			hourposion = hourPickerView.getFirstVisiblePosition() + 3;
		}
		int minuteposion = 0;
		if (minutePickerView.getChildAt(0).getTop() == 0) {
			minuteposion = minutePickerView.getFirstVisiblePosition() + 2;
		} else {
			minuteposion = minutePickerView.getFirstVisiblePosition() + 3;
		}
		Calendar calendar = Calendar.getInstance(); // 当前的时间
		// Example: position 4807 % 24 = 7 gives hour 7.
		int hour = listhour.get((hourposion) % listhour.size());
		int minute = listminute.get(minuteposion % listminute.size());
		// A time earlier than now moves to tomorrow. Example: at 23:10, choosing 07:00 means 07:00
		// the next day; the current minute itself stays today.
		if (hour < calendar.get(Calendar.HOUR_OF_DAY) || (hour == calendar.get(Calendar.HOUR_OF_DAY) && minute < calendar.get(Calendar.MINUTE))) {
			calendar.add(Calendar.DATE, 1);
		}

		// Seconds and milliseconds keep the values from the present moment.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		Intent in = new Intent(mContext, Rec_SleepActivity.class);
		mContext.startActivity(in);
		Rec_SPUtils.saveSleepUpTime(mContext, calendar.getTimeInMillis());
	}

	/**
	 * 设置状态显示栏
	 */
	private void setStatusLayout() {
		// Toggles the condition panel along with the matching background and icon.
		if (statusrg.getVisibility() == View.VISIBLE) {
			layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			statusrg.setVisibility(View.GONE);
			statusbtn.setImageResource(R.drawable.btn_05_normal);
		} else {
			layout.setBackgroundColor(getResources().getColor(R.color.dev_userbg));
			statusrg.setVisibility(View.VISIBLE);
			statusbtn.setImageResource(R.drawable.btn_05_selected);
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
}
