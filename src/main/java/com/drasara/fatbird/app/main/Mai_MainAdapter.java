/*
 * Adapter for a ViewPager of fragments; FragmentStatePagerAdapter saves and destroys the state of
 * pages moved off-screen and asks getItem for them again.
 */
package com.drasara.fatbird.app.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages the given fragments in list order. The list is kept, not copied, so callers change pages
 * by editing it and calling notifyDataSetChanged.
 */
public class Mai_MainAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> list;

	public Mai_MainAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own instance, so the list must not hold the same fragment object
		// twice.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, so a fragment swapped into the list shows.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
