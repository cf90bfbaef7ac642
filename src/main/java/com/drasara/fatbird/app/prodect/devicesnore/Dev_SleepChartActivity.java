/*
 * Shows a sleep-stage chart built from the per-minute snore averages passed in the launching
 * intent under "obj", with a six-page ViewPager of stage descriptions below it. onCreate loads the
 * description strings, looks up the views and then fills them, so initView must run before
 * initDate. Each page selection drives the stage title and its colour, which children of the top
 * layout are shown, and which indicator dot is highlighted.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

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

public class Dev_SleepChartActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	SleepLinearChart chart;
	ViewPager  vp;
	ViewGroup  layout,topLayout;
	TextView   levelname;
	
	String[] titlearrys;
	String[] contentarrays;
	/**
	 * One colour per stage, indexed by page position in onPageSelected, so it needs at least as
	 * many entries as titlearrys has.
	 */
	int[] ycolors = {Color.parseColor("#eacf73"),Color.parseColor("#bfcb4f"),Color.parseColor("#7ec03b"),
			Color.parseColor("#49b4c0"),Color.parseColor("#2bacbb"),Color.parseColor("#2c7dc9")};
	HintPop pop;
	List<SnoreMinute> list;//分钟均值数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_sleepchartactivity);
		setTitleStyle(R.string.pro_dev_shuimingtupu);
		setRightBtn(R.drawable.zhuyi, -1);
		
		// Loaded before the adapter is set because instantiateItem reads contentarrays[position]
		// for positions 0 to 5, so the resource array needs at least six entries.
		contentarrays = getResources().getStringArray(R.array.sleeplevel);
		initView();
		initDate();
	}
	
	@Override
	protected void onRightBtnOnCkick(View v) {
		
		// The popup is created on first tap and reused; it is shown only when not already showing,
		// so repeated taps never stack copies.
		if(pop == null) pop = new HintPop(mContext);
		if(!pop.isShowing()){
			pop.showAsDropDown(v);
		}
	}
	
	private void initView() {
		vp = (ViewPager)f(R.id.dev_viewpager);
		chart = (SleepLinearChart)f(R.id.dev_chart);
		layout = (ViewGroup)f(R.id.dev_layout1);
		topLayout = (ViewGroup)f(R.id.dev_toplayout);
		levelname = (TextView)f(R.id.dev_levelname);
	}
	private void initDate() {
		titlearrys = new String[]{"Activity","Wake","s1","s2","s3","s4"};
		
		mPagerAdapter adp = new mPagerAdapter();
		vp.setAdapter(adp);
		vp.setOnPageChangeListener(this);
		
		// Unchecked cast: the sender must put a serializable List of SnoreMinute; if the extra is
		// absent, null is handed to the chart.
		list = (List<SnoreMinute>) getIntent().getSerializableExtra("obj");
		chart.notfiyDateChange(list);
		
		//添加页码指示点
		initNumberIcon();
		
		// The ViewPager does not call onPageSelected for the initial page, so page 0's title is
		// set here by hand; its colour stays as the layout defines it.
		levelname.setText(titlearrys[0]);
		
	}
	
	class mPagerAdapter extends PagerAdapter{
		List<View> list = new ArrayList<View>();
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated view itself, so identity comparison is enough.
			return view == object;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.dev_sleepchartitem, null);
			TextView text = (TextView)view.findViewById(R.id.dev_leveltext);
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
			// Page count comes from titlearrys, which has six entries.
			return titlearrys.length;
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
		// Children j and 12-j of topLayout form pairs, so it needs at least 13 children. Since
		// position is 0 to 5, j+6>=position always holds and only j<=position decides: for
		// position 2, children 0-2 show and 12-10 hide, while 3-5 hide and 9-7 show. Child 6 is
		// never touched.
		for(int j=0;j<6;j++){
			if(j<=position && j+6>=position){
				topLayout.getChildAt(j).setVisibility(View.VISIBLE);
				topLayout.getChildAt(12-j).setVisibility(View.GONE);
			}else{
				topLayout.getChildAt(j).setVisibility(View.GONE);
				topLayout.getChildAt(12-j).setVisibility(View.VISIBLE);
			}
		}
		levelname.setVisibility(View.VISIBLE);
		levelname.setTextColor(ycolors[position]);
		refNumberIcon(position);
	}
	
	/**
	 * One dot per stage, with the first highlighted to match page 0.
	 */
	private void initNumberIcon(){
		for(int i=0;i< titlearrys.length;i++){
			ImageView v = new ImageView(mContext);
			if(i==0){
				v.setImageResource(R.drawable.qiehuan_02);
			}else{
				v.setImageResource(R.drawable.qiehuan_01);
			}
			layout.addView(v, dp2px(6),dp2px(6));
			// The cast requires layout to be a LinearLayout; margins set on the params after
			// addView still apply at the next layout pass.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
			lp.leftMargin = dp2px(4);
			lp.rightMargin = dp2px(4);
		}
		
	}
	
	private void refNumberIcon(int index){
		// Every child of layout is cast to ImageView, so layout must hold only the dots added by
		// initNumberIcon.
		for(int i=0;i<layout.getChildCount();i++){
			ImageView v = (ImageView) layout.getChildAt(i);
			if(i==index){
				v.setImageResource(R.drawable.qiehuan_02);
			}else{
				v.setImageResource(R.drawable.qiehuan_01);
			}
		}
	}
	private int dp2px(int value){
		float v = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 2.75, 6 dp gives 16.5 + 0.5 = 17 px.
		return (int) (v*value + 0.5f);
	}
	
	
}
