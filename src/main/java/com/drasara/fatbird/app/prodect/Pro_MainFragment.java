/*
 * Hosts a ViewPager of product pages built from a string array resource into the shared
 * CurrentApp.list, each entry paired with a status and a new Fragment. initData rebuilds that
 * list, and onCreateView then creates the adapter and opens page 1 if a bound device address is
 * stored, else page 0. A "snorecircleprodectrefresh" string on the EventBus rebuilds the list and
 * makes the adapter re-create every page. Selecting a page posts that page's bean on the EventBus
 * and may show a one-time guide image.
 */
package com.drasara.fatbird.app.prodect;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_MainFragment;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_NoBindFragment;
import com.drasara.fatbird.app.prodect.pillowsnore.Pro_pillowMainFragment;
import com.drasara.fatbird.app.prodect.rcordersnore.Rec_MainFragment;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class Pro_MainFragment extends BaseFragment{
	private static ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pro_mainfragment, null);
		mViewPager = (ViewPager) f(view, R.id.pro_mainviewpager);
		Log.i("list","mViewPager:onCreateView "+mViewPager);
		Log.i("list","this "+this);
		// Must run before the adapter is set, because getCount and getItem read CurrentApp.list.
		initData();
		if(CurrentApp.list==null){
			showText("error:list=null");
		}
		// Registration lets onEventMainThread receive String posts on the main thread.
		EventBus.getDefault().register(this);
		adp = new myadapter(getFragmentManager());
		mViewPager.setAdapter(adp);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mViewPager.setOffscreenPageLimit(2);
		// The same stored address also decides entry 1's status and fragment in initData, so the
		// start page and that entry agree.
		if(TextUtils.isEmpty(SharedPreferencesUtils.getBindDeviceAddress(mContext))){
			mViewPager.setCurrentItem(0);
        }else {
        	mViewPager.setCurrentItem(1);
		}
		return view;
	}

	
	/**
	 * Any other string is ignored.
	 */
	public void onEventMainThread(String event){
		if(event.equals("snorecircleprodectrefresh")){
			// initData builds fresh fragment instances, and since getItemPosition returns
			// POSITION_NONE, notifyDataSetChanged makes the pager replace every page with them.
			initData();
			if(adp!=null)
			adp.notifyDataSetChanged();
		}
	}
	boolean isFirstDevShow;
	boolean isFirstRecShow;
	/**
	 * Clears and refills the shared list in place. Index 0 gets Rec_MainFragment with NO, index 1
	 * gets Dev_MainFragment with BIND when an address is stored or else Dev_NoBindFragment with
	 * NOBIND, and index 2 gets Pro_pillowMainFragment with NOBIND.
	 */
	private void initData() {
		if (CurrentApp.list == null) {
			CurrentApp.list = new ArrayList<Pro_DeviceStatueBean>();
		}else{
			CurrentApp.list.clear();
		}
		String[] product=getResources().getStringArray(R.array.product);
		Pro_DeviceStatueBean dic = null;
		for (int i = 0; i < product.length; i++) {
			dic = new Pro_DeviceStatueBean(product[i]);
			if (i == 0) {
				dic.setStatue(Pro_DeviceStatueBean.NO);
				dic.setFragment(new Rec_MainFragment());
			} else if (i == 1) {
				if(!TextUtils.isEmpty(SharedPreferencesUtils.getBindDeviceAddress(mContext))){
					dic.setStatue(Pro_DeviceStatueBean.BIND);
					dic.setFragment(new Dev_MainFragment());
	        	}else {
	        		dic.setStatue(Pro_DeviceStatueBean.NOBIND);
					dic.setFragment(new Dev_NoBindFragment());
				}
			} else if (i == 2) {
				dic.setStatue(Pro_DeviceStatueBean.NOBIND);
				dic.setFragment(new Pro_pillowMainFragment());
			}
			CurrentApp.list.add(dic);
		}
		// These calls return true only the first time and store false, so a later initData from a
		// refresh event reads false and the guides are not shown again.
		isFirstRecShow = Pro_sharedUtils.IsFirstRecShow(mContext);
		isFirstDevShow = Pro_sharedUtils.IsFirstDevShow(mContext);

	}
	 private myadapter adp ;
	 

	class myadapter extends FragmentStatePagerAdapter {
		/**
		 * One flag per page index; a set flag makes instantiateItem swap in the list's current
		 * fragment under the old tag.
		 */
		boolean fragmentsUpdateFlag[] = { false, false, false};
		FragmentManager fm;
		public myadapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo keeps the index inside the list, so with 3 entries position 4 maps to
			// entry 1.
			return CurrentApp.list.get(position % CurrentApp.list.size()).getFragment();
		}

		@Override
		public int getCount() {
			return CurrentApp.list.size();
		}

		/**
		 * 更新Fragment相关
		 */
		 @Override 
		 public int getItemPosition (Object object) { 
			 // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all
			 // pages, rather than keeping the old fragments.
			 return POSITION_NONE;
		} 
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The existing fragment's tag is kept so that a replacement is added under the same
			// tag.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			String fragmentTag = fragment.getTag();
			if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				fragment = CurrentApp.list.get(position % CurrentApp.list.size()).getFragment();
				ft.add(container.getId(), fragment, fragmentTag);
				ft.attach(fragment);
				ft.commit();
				fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
			}
			return fragment;
		}
	}
	
	
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Page 1 shows guide1 and page 0 shows guide3, each at most once while its flag is
			// true.
			if (position == 1 && isFirstDevShow) {
				showGuid(R.drawable.guide1);
				isFirstDevShow = false;
			} else if (position == 0 && isFirstRecShow) {
				showGuid(R.drawable.guide3);
				isFirstRecShow = false;
			}
			//通知mainfragment更新所有数据
			EventBus.getDefault().post(CurrentApp.list.get(position));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	public void setCurrentItem(int i) {
		Log.i("list", "mViewPager:setCurrentItem "+mViewPager);
		// mViewPager is set only in onCreateView, so calls made before that do nothing.
		if (mViewPager != null) {
			mViewPager.setCurrentItem(i);
		}
		
	}
	
	public void notifyDataSetChanged() {
		if(adp!=null)adp.notifyDataSetChanged();
	}

	public int getCurrentItem() {
		// Reports page 0 until the view exists.
		return mViewPager != null ? mViewPager.getCurrentItem() : 0;

	}

}
