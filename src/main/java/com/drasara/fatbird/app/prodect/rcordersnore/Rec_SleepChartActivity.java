/*
 * Shows the sleep chart for a list of SnoreMinute records passed in the starting Intent, with a
 * six-page ViewPager that describes each sleep level. A page change updates the level name and its
 * colour, switches which children of topLayout are visible and moves the highlighted dot in the
 * indicator row built by initNumberIcon. The right title button opens a HintPop below itself.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.dialog.HintPop;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.fatbird.view.SleepLinearChart;

import java.util.ArrayList;
import java.util.List;

public class Rec_SleepChartActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	SleepLinearChart chart;
	ViewGroup layout;
	ViewPager pagerView;
	HintPop pop;
	ViewGroup topLayout;
	String[] titlearrys;
	String[] contentarrays;
	List<SnoreMinute> list;
	TextView levelname;
	/**
	 * One colour per page, indexed by ViewPager position 0 to 5, used to tint levelname.
	 */
	int[] ycolors = {Color.parseColor("#eacf73"),
			Color.parseColor("#bfcb4f"),
			Color.parseColor("#7ec03b"),
			Color.parseColor("#49b4c0"),
			Color.parseColor("#2bacbb"),
			Color.parseColor("#2c7dc9") };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_recordsactivity);
		setTitleStyle(R.string.pro_dev_shuimingtupu);
		setRightBtn(R.drawable.cir_publishbg, -1);
		contentarrays = getResources().getStringArray(R.array.sleeplevel);
		initView();
		initDate();
	}

	@Override
	protected void onRightBtnOnCkick(View v) {
		if (pop == null) {
			pop = new HintPop(mContext);
		}
		if (!pop.isShowing()) {
			pop.showAsDropDown(v);
		}
	}

	private void initView() {
		pagerView = (ViewPager) f(R.id.dev_viewpager);
		chart = (SleepLinearChart) f(R.id.dev_chart);
		layout = (ViewGroup) f(R.id.dev_layout1);
		topLayout = (ViewGroup) f(R.id.dev_toplayout);
		levelname = (TextView) f(R.id.dev_levelname);

	}

	private void initDate() {
		// These six titles fix the page count returned by getCount and the number of indicator
		// dots.
		titlearrys = new String[] { "Activty", "Wake", "s1", "s2", "s3", "s4" };
		mPagerAdapter adp = new mPagerAdapter();
		pagerView.setAdapter(adp);
		pagerView.setOnPageChangeListener(this);
		// The Intent extra "obj" must hold a serializable List of SnoreMinute; the cast is
		// unchecked.
		list = (List<SnoreMinute>) getIntent().getSerializableExtra("obj");
		chart.notfiyDateChange(list);
		initNumberIcon();
		levelname.setText(titlearrys[0]);
	}

	private void initNumberIcon() {
		// Adds one 6 dp dot per title with 4 dp side margins; dot 0 starts highlighted to match
		// the first page. The cast needs layout to be a LinearLayout.
		for (int i = 0; i < titlearrys.length; i++) {
			ImageView v = new ImageView(mContext);
			if (i == 0) {
				v.setImageResource(R.drawable.qiehuan_02);
			} else {
				v.setImageResource(R.drawable.qiehuan_01);
			}
			layout.addView(v, dp2px(6), dp2px(6));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
					.getLayoutParams();
			lp.leftMargin=dp2px(4);
			lp.rightMargin=dp2px(4);
		}
	}

	/**
	 * Each page is a freshly inflated view whose text is contentarrays at that position, so the
	 * sleeplevel array needs at least six entries.
	 */
	class mPagerAdapter extends PagerAdapter {

		List<View> list = new ArrayList<View>();

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dev_sleepchartitem, null);
			TextView text = (TextView) view.findViewById(R.id.dev_leveltext);

			text.setText(contentarrays[position]);

			list.add(view);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return titlearrys.length;
		}
	}

	/**
	 * Highlights only the dot at index and resets all others, so exactly one dot stays lit.
	 */
	private void refNumberIcon(int index) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			ImageView v = (ImageView) layout.getChildAt(i);
			if (i == index) {
				v.setImageResource(R.drawable.qiehuan_02);
			} else {
				v.setImageResource(R.drawable.qiehuan_01);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		levelname.setText(titlearrys[position]);
		
		// Since position is at most 5, i+6>=position always holds. topLayout needs 13 children, paired i
		// and 12-i. For example, on page 2, children 0–2 are shown and 10–12 hidden, while
		// children 3–5 are hidden and 7–9 shown. Child 6 is never touched.
		for (int i = 0; i < 6; i++) {
			if(i<=position&&(i+6)>=position){
				topLayout.getChildAt(i).setVisibility(View.VISIBLE);
				topLayout.getChildAt(12-i).setVisibility(View.GONE);
			}else{
				topLayout.getChildAt(i).setVisibility(View.GONE);
				topLayout.getChildAt(12-i).setVisibility(View.VISIBLE);
			}
		}
		levelname.setVisibility(View.VISIBLE);
		// Text colour comes from ycolors at the same position.
		levelname.setTextColor(ycolors[position]);
		refNumberIcon(position);
	}
	/**
	 * Converts dp to pixels rounded to the nearest whole pixel: at density 2.625, 6 dp gives 15.75
	 * + 0.5 = 16.25, which truncates to 16.
	 */
	private int dp2px(int value){
		float v=getResources().getDisplayMetrics().density;
		return (int) (value*v+0.5f);
	}
}
