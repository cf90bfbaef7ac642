/*
 * Fragment that shows one day's snore statistics. It fills a histogram of hourly counts, the peak
 * hourly count with its level text, and a count and rate derived from two day totals in
 * SnoreMinuteDB. The date comes from the fragment's arguments at creation. It reloads whenever an
 * EventBusPostDataDate arrives on the main thread. It stays registered with EventBus from
 * onCreateView until onDestroyView.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.db.SnoreMinuteDB;
import com.drasara.fatbird.entity.EventBusPostDataDate;
import com.drasara.fatbird.entity.SnoreMinuteNumber;
import com.drasara.fatbird.view.HistogramView;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.List;

public class Dev_DetailBottomFragment extends BaseFragment {
	HistogramView histogram;
	TextView snorenumber;
	TextView snorestop;
	TextView snorerate;
	TextView snoreSPH;
	TextView snorelevel;
	private String date;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		date = getArguments().getString("date");
		// Registering here and unregistering in onDestroyView pairs one registration with each
		// view lifetime.
		EventBus.getDefault().register(this);
		final View root = inflater.inflate(R.layout.dev_detailbottomfragment,
				null);
		initView(root);
		setData(date);
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initView(View root) {
		histogram = (HistogramView) f(root, R.id.dev_rec);
		snorenumber = (TextView) f(root, R.id.dev_dhcs);
		snorestop = (TextView) f(root, R.id.pro_dev_zhcs);
		snorerate = (TextView) f(root, R.id.pro_dev_rate);
		snoreSPH = (TextView) f(root, R.id.dev_sph);
		snorelevel = (TextView) f(root, R.id.dev_state);
	}

	private void setData(String date) {
		SnoreMinuteDB sddb = new SnoreMinuteDB(mContext);
		int[] number = sddb.getSnoreDayNumber(date);
		List<SnoreMinuteNumber> list = sddb.getSnoreHourNumber(date);
		histogram.setData(list);
		int sph = getSPH(list);
		snorelevel.setText(Dev_Utils.getSphType(mContext, sph));
		snoreSPH.setText(sph + "");
		// When the day totals are null, the three count views keep whatever they showed before.
		if (number != null) {
			// The difference is clamped at 0. For example, totals 40 and 10 give 30, and the rate
			// 30 / 40 is formatted as 75%.
			float num = number[0] - number[1];
			if (num < 0)
				num = 0;
			snorenumber.setText((int) num + "");
			snorestop.setText(number[0] + "");
			// A zero first total would make the division NaN or infinite, so 100% is shown
			// instead.
			if (number[0] == 0) {
				snorerate.setText("100%");
			} else {
				NumberFormat nt = NumberFormat.getPercentInstance();
				snorerate.setText(nt.format(num / number[0]) + "");
			}
		}
	}

	public void onEventMainThread(EventBusPostDataDate date) {
		// Events that arrive while the fragment is not attached are ignored.
		if (isAdded()) {
			setData(date.getDate());
		}
	}

	// highest hourly snore count
	private int getSPH(List<SnoreMinuteNumber> list) {
		int tmp = 0;
		// A null or empty list gives 0. For example, counts 3, 7 and 5 give 7.
		if (list != null && list.size() > 0) {
			tmp = list.get(0).getSnore();
			for (int i = 1; i < list.size(); i++) {
				if (tmp < list.get(i).getSnore()) {
					tmp = list.get(i).getSnore();
				}
			}
		}
		return tmp;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
