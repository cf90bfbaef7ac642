/*
 * Shows one night's snore summary for the "date" argument. It reads that night's minute records
 * from SnoreMinuteDB and shows the average volume on one of four seek bars, plus the start and end
 * times and the total duration. It also groups the minutes into at most three ChartBeans by sleep
 * mode for the OvalChartView and computes a score from them. Tapping a chart slice fills the
 * shared Dev_DetailPop with that slice's bean. The chart button opens Dev_SleepChartActivity with
 * the raw minutes. An EventBusPostDataDate event reloads everything for a new date while the
 * fragment is attached.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.entity.ChartBean;
import com.drasara.fatbird.entity.EventBusPostDataDate;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.view.OvalChartView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Dev_DetailTopFragment extends BaseFragment implements
		View.OnClickListener {
	private List<SnoreMinute> list;
	private View root;
	private TextView statuetext;
	private TextView hourtext;
	private TextView minutetext;
	private TextView uptext;
	private TextView drowntext;
	private TextView levetext;
	private RatingBar ratingbar;
	private OvalChartView oc;
	private TextView chartbtn;
	private SeekBar seekbar;
	private ViewGroup seekbarlayout;
	private List<ChartBean> listcb;
	private Dev_DetailPop detailpop;
	private String date;
	SeekBar seekBarHigh;
	SeekBar seekBarUpper;
	SeekBar seekBarMiddle;
	SeekBar seekBarLow;

	/**
	 * Fill and shadow colours; group id n uses index n-1 in both arrays.
	 */
	String colors[] = new String[] { "#34b095", "#3e8ed7", "#47408a" };
	String colors1[] = new String[] { "#325768", "#3c7fc3", "#423087" };

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		date = getArguments().getString("date");
		// Registered here and unregistered in onDestroyView, so each view lifetime holds exactly
		// one EventBus registration.
		EventBus.getDefault().register(this);
		root = inflater.inflate(R.layout.dev_detailtopfragment, null);
		initview(root);
		setData(date);
		return root;
	}

	private void initview(View root) {
		statuetext = (TextView) f(root, R.id.dev_smhj);
		hourtext = (TextView) f(root, R.id.dev_sleephour);
		minutetext = (TextView) f(root, R.id.dev_sleepminute);
		uptext = (TextView) f(root, R.id.dev_sleepup);
		drowntext = (TextView) f(root, R.id.dev_sleepdwon);
		levetext = (TextView) f(root, R.id.dev_sleepleve);
		ratingbar = (RatingBar) f(root, R.id.dev_ratingBar1);
		oc = (OvalChartView) f(root, R.id.ovalchart1);
		chartbtn = (TextView) f(root, R.id.loglogin);
		chartbtn.setOnClickListener(this);
		seekbarlayout = (ViewGroup) f(root, R.id.layout_seekbar);

		seekBarHigh = (SeekBar) f(root, R.id.dev_seekbara);
		seekBarUpper = (SeekBar) f(root, R.id.dev_seekbarb);
		seekBarMiddle = (SeekBar) f(root, R.id.dev_seekbarc);
		seekBarLow = (SeekBar) f(root, R.id.dev_seekbard);

	}

	/**
	 * Makes only the given bar visible and hides the other three; a bar that matches none of them
	 * hides all four.
	 */
	private void setHintSeekBar(SeekBar sb) {
		if (sb == seekBarHigh) {
			seekBarHigh.setVisibility(View.VISIBLE);
		} else {
			seekBarHigh.setVisibility(View.GONE);
		}
		if (sb == seekBarUpper) {
			seekBarUpper.setVisibility(View.VISIBLE);
		} else {
			seekBarUpper.setVisibility(View.GONE);
		}
		if (sb == seekBarMiddle) {
			seekBarMiddle.setVisibility(View.VISIBLE);
		} else {
			seekBarMiddle.setVisibility(View.GONE);
		}
		if (sb == seekBarLow) {
			seekBarLow.setVisibility(View.VISIBLE);
		} else {
			seekBarLow.setVisibility(View.GONE);
		}

	}

	/**
	 * Picks a band from the average volume and sets that bar's progress to 800 minus the scaled
	 * value. For example, vox 700 gives (100/2.5+600)=640, so progress is 160. Vox 550 gives
	 * 49/1.25+600=639.2, cast to 639, so progress is 161. Vox 300 in the low band gives 500, and
	 * the high band always gets 0.
	 */
	private void setSeekBarBack(int vox) {
		if (vox > 800) {
			setHintSeekBar(seekBarHigh);
			seekBarHigh.setProgress(0);
			statuetext.setText(getResources().getString(R.string.hjy1));

		} else if (vox <= 800 && vox > 600) {
			setHintSeekBar(seekBarUpper);
			int progress = (int) ((vox - 600) / 2.5 + 600);
			seekBarUpper.setProgress(380 - (progress - 420));
			statuetext.setText(getResources().getString(R.string.hjy2));
		} else if (vox <= 600 && vox > 501) {
			setHintSeekBar(seekBarMiddle);
			int progress = (int) ((vox - 501) / 1.25 + 600);
			seekBarMiddle.setProgress(380 - (progress - 420));
			statuetext.setText(R.string.hjy3);
		} else if(vox <= 501){
			setHintSeekBar(seekBarLow);
			int progress = vox;
			seekBarLow.setProgress(380 - (progress - 420));
			statuetext.setText(getResources().getString(R.string.hjy3));
		}

	}

	/**
	 * set the value into views
	 */
	private void setData(String date) {
		SnoreMinuteDB sm = new SnoreMinuteDB(mContext);

		DecimalFormat format = new DecimalFormat("00");
		int avgVox = sm.getAvgVox(date);
		setSeekBarBack(avgVox);

		list = sm.getRecordDateData(date);
		// With no recorded minutes the times, durations, score and chart show none.
		if (list.size() > 0) {
			// The start and end times come from the first and last rows, and a minute value
			// becomes HH:MM; for example, 1385 shows as 23:05.
			int endminute = list.get(list.size() - 1).getMinute();
			int startminute = list.get(0).getMinute();
			drowntext.setText(format.format(startminute / 60) + ":"
					+ format.format(startminute % 60));
			uptext.setText(format.format(endminute / 60) + ":"
					+ format.format(endminute % 60));
			// Each row counts as one minute, so 135 rows show as 2 h 15 min.
			minutetext.setText((list.size() % 60) + "");
			hourtext.setText((list.size() / 60) + "");
			listcb = resetData(list);
			oc.setDate(listcb);
			// The slice click listener is attached only when there is data to show.
			oc.setonClickListener(monClickListener);
		} else {
			drowntext.setText("");
			uptext.setText("");
			minutetext.setText("0");
			hourtext.setText("0");
			// resetData still runs on an empty list, so the score and rating reset to 0 and the
			// chart gets an empty list.
			listcb = resetData(list);
			oc.setDate(listcb);
		}
	}

	/**
	 * groups the minutes into chart beans by sleep mode and shows the score
	 * 
	 * @param list
	 *            the recorded minutes
	 * @return List<ChartBean>
	 */
	private List<ChartBean> resetData(List<SnoreMinute> list) {
		List<ChartBean> listnew = new ArrayList<ChartBean>();
		int sum = 0;
		for (SnoreMinute sm : list) {

			// The sleep mode is truncated to int and decides which of the three group beans this
			// minute counts toward.
			int model = (int) sm.getSleepMode();
			ChartBean cb = existModel(listnew, model);
			int posture = sm.getPosture();

			// Postures 1 to 6 add a minute to the matching posture counter and posture 7 adds to
			// sidenumber. Any other posture value still counts toward the duration and snore
			// totals.
			if (posture == 1) {
				cb.addPosturetime1(1);
			} else if (posture == 2) {
				cb.addPosturetime2(1);
			} else if (posture == 3) {
				cb.addPosturetime3(1);
			} else if (posture == 4) {
				cb.addPosturetime4(1);
			} else if (posture == 5) {
				cb.addPosturetime5(1);
			} else if (posture == 6) {
				cb.addPosturetime6(1);
			} else if (posture == 7) {
				cb.addSidenumber(1);
			}
			// Only negative sleep modes add to the score, so deeper values score higher.
			if (sm.getSleepMode() < 0)
				sum += sm.getSleepMode();
			// Any minute with at least one count adds one minute to snoretime, while snorenumber
			// adds the full count.
			int count = sm.getAnitCount();
			if (count > 0)
				cb.addSnoretime(1);
			cb.addSnorenumber(count);
			cb.addLongtime(1);
		}
		// The score is the negative mode total over 12, kept within 0 to 100. For example, 60
		// minutes at mode -3 give a sum of -180, so the score is 15.
		int score = sum / -12;
		if (score > 100)
			score = 100;
		if (score <= 0)
			score = 0;
		levetext.setText(score + "");
		ratingbar.setMax(100);
		ratingbar.setProgress(score);
		return listnew;

	}

	/**
	 * Maps the model to a group id: above 0 gives 1, 0 to -2 gives 2, and -3 or below gives 3.
	 * Every int falls into one group, so a bean is always found or created. New beans are added in
	 * the order they are first seen, which sets the slice order in the chart.
	 */
	private ChartBean existModel(List<ChartBean> list, int model) {
		int id = -1;
		ChartBean cb = null;
		if (model > 0) {
			id = 1;
		} else if (model <= 0 && model >= -2) {
			id = 2;
		} else if (model <= -3) {
			id = 3;
		}
		for (ChartBean cbb : list) {
			if (cbb.getId() == id)
				return cbb;
		}

		if (id == 1) {
			cb = new ChartBean(getString(R.string.sleep1), 1);
			cb.setColor(colors[0]);
			cb.setShadowcolor(colors1[0]);
		} else if (id == 2) {
			cb = new ChartBean(getString(R.string.sleep2), 2);
			cb.setColor(colors[1]);
			cb.setShadowcolor(colors1[1]);
		} else if (id == 3) {
			cb = new ChartBean(getString(R.string.sleep3), 3);
			cb.setColor(colors[2]);
			cb.setShadowcolor(colors1[2]);
		}
		// Every new bean gets all seven posture names, whatever its group.
		cb.setPosturename7(getString(R.string.dev_fs));
		cb.setPosturename6(getString(R.string.sz5));
		cb.setPosturename5(getString(R.string.sz4));
		cb.setPosturename1(getString(R.string.sz0));
		cb.setPosturename2(getString(R.string.sz1));
		cb.setPosturename3(getString(R.string.sz2));
		cb.setPosturename4(getString(R.string.sz3));
		list.add(cb);
		return cb;
	}

	/**
	 * Runs on the main thread; isAdded stops resource lookups while the fragment is detached.
	 */
	public void onEventMainThread(EventBusPostDataDate date) {
		if (isAdded())
			setData(date.getDate());
	}

	OvalChartView.onClickListener monClickListener = new OvalChartView.onClickListener() {

		@Override
		public void onClick(OvalChartView oc, int index) {
			if (detailpop == null) {
				detailpop = Dev_DetailPop.getInstance(mContext);
			}
			// The chart index is used directly on listcb, which is the same list that was passed
			// to oc.setDate, so slice and bean line up.
			detailpop.setDate(listcb.get(index));
			detailpop.showAsDropUp(oc);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// activity jump to chart activity
		case R.id.loglogin:
			Intent in = new Intent(mContext, Dev_SleepChartActivity.class);
			// The minutes go as a Serializable extra under "obj".
			in.putExtra("obj", (ArrayList<SnoreMinute>) list);
			startActivity(in);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistering before super.onDestroyView stops events from reaching views that are being
		// torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
