/*
 * Builds one full-size ImageView per drawable id up front and lends these same views to a
 * ViewPager as its pages. The pager adds and removes them as pages scroll, but they are created
 * only once in the constructor and reused afterwards.
 */
package com.drasara.fatbird.app.start;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Satr_ViewPagerAdp extends PagerAdapter {

	private int[] resId;
	private View[] views;
	
	
	public Satr_ViewPagerAdp(Context mContext, int[] resId) {
		this.resId = resId;
		views=new View[resId.length];
		for (int i = 0; i < resId.length; i++) {
			ImageView iv=new ImageView(mContext);
			iv.setBackgroundResource(resId[i]);
			views[i]=iv;
		}
	}

	@Override
	public int getCount() {
		return resId==null?0:resId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views[position]);
	}

}
