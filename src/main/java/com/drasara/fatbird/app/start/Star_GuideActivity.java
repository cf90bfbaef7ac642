/*
 * Shows the first-run guide as a swipeable pager of three image pages, with a row of dot
 * indicators beneath it. Each page change lights the matching dot. On the last page it also fades
 * in the login button and hides the skip button. Pressing login records that the guide has been
 * seen, opens the login screen and closes this one.
 */
package com.drasara.fatbird.app.start;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

public class Star_GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	int[] resId = { R.drawable.star01, R.drawable.star02, R.drawable.boot_3, };
	private ViewPager viewPager;
	private LinearLayout group;
	Button btn,skipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_guideativity);
		initView();
		Satr_ViewPagerAdp adp = new Satr_ViewPagerAdp(mContext, resId);
		viewPager.setAdapter(adp);
		viewPager.setOnPageChangeListener(this);
		// The dots start all unselected, so the first page's dot is lit here by hand.
		setPagerNumber(0);
	}

	private void setPagerNumber(int position) {
		// Dot index i matches page index, because initView adds exactly one ImageView per page, in
		// order.
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				if (i == position) {
					iv.setImageResource(R.drawable.qiehuan_02);
				} else {
					iv.setImageResource(R.drawable.qiehuan_01);
				}
			}
		}
	}

	private void initView() {
		viewPager = (ViewPager) f(R.id.viewpager1);
		group = (LinearLayout) f(R.id.gourp);
		btn=(Button) f(R.id.loglogin);
		skipButton=(Button) f(R.id.button1);
		for (int i = 0; i < resId.length; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.qiehuan_01);
			group.addView(iv);
			// The layout params exist only after addView, which gives the ImageView LinearLayout
			// params. Margins of 16 on each side put 32 px between neighbouring dots.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
			lp.leftMargin = 16;
			lp.rightMargin = 16;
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
		// Only the final page (index 2 with three images) shows the login button, fading it in
		// over one second.
		if(position==resId.length-1){
			btn.setVisibility(View.VISIBLE);
			AlphaAnimation aa=new AlphaAnimation(0.0f, 1.0f);
			aa.setDuration(1000);
			btn.setAnimation(aa);
			skipButton.setVisibility(View.INVISIBLE);
		}else{
			btn.setVisibility(View.INVISIBLE);
			skipButton.setVisibility(View.VISIBLE);
		}
		setPagerNumber(position);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.loglogin){
			SharedPreferencesUtils.SaveIsFirstLogin(mContext);
			AppUtil.startLoginActivity(mContext);
			finish();
		}else if(v.getId()==R.id.button1){
			// Skip steps one page forward; it is hidden on the last page, so it never asks past
			// the end.
			viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
		}
	}

}
