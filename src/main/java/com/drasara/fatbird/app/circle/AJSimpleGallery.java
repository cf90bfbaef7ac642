/*
 * Shows a set of images full screen, one per page, with a "n / total" counter in the bottom-right
 * corner. The paths, the starting page and whether the paths are network URLs come from the
 * launching intent. onCreate builds the layout, which creates the pager and counter fields, and
 * only then attaches the listener and adapter. Each page is a zoomable PhotoView loaded through
 * the Universal Image Loader. A static helper also reports free system memory in kilobytes.
 */
package com.drasara.fatbird.app.circle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drasara.fatbird.utils.ImageCatchUtils;

import thirdpart.photoview.PhotoView;
import thirdpart.photoview.gallery.HackyViewPager;

public class AJSimpleGallery extends Activity {
	private ViewPager mViewPager;
	private String[] paths;
	private int index;
	private TextView tv;
	private boolean isNet=false;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Extras are "obj" for the path array, "index" for the starting page (default 0) and
		// "isNet" (default false).
		paths = this.getIntent().getStringArrayExtra("obj");
		index = this.getIntent().getIntExtra("index", 0);
		isNet =this.getIntent().getBooleanExtra("isNet", false);
		// With a null or empty array, no content view, listener or adapter is set, and the pager
		// and counter are never created.
		if (paths != null && paths.length > 0) {
			// initView must run first because it assigns mViewPager and tv, which the next lines
			// and the listener use.
			setContentView(initView());
			mViewPager.setOnPageChangeListener(onpagechange);
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setCurrentItem(index);
		}

	}

	/**
	 * Only onPageScrolled does any work; selection and scroll-state changes are ignored.
	 */
	ViewPager.OnPageChangeListener onpagechange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Shows the 1-based number of the page at the left edge during a scroll, e.g. position 2
			// with 5 paths gives "3 / 5". It is updated only from scroll callbacks, not from
			// onPageSelected.
			tv.setText((position + 1) + " / " + paths.length);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * The pager fills the RelativeLayout and the counter is anchored to the bottom-right. The
	 * counter holds placeholder text until the first scroll callback replaces it.
	 */
	public View initView() {
		mViewPager = new HackyViewPager(this);
		RelativeLayout layout = new RelativeLayout(this);
		tv = new TextView(this);
		tv.setText("飞机哇");
		tv.setTextColor(Color.parseColor("#ffffff"));
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv.setLayoutParams(lp);
		layout.addView(mViewPager, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The counter is added after the pager so it draws on top of the images.
		layout.addView(tv);
		return layout;
	}

	
	/**
	 * Each position gets a fresh PhotoView that is not reused. destroyItem removes it, and because
	 * instantiateItem returns the view itself, isViewFromObject is an identity check.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return paths.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			if(isNet){
				ImageLoader.getInstance().displayImage(
						paths[position],
						photoView, ImageCatchUtils.getOptions1());
			}else{
				ImageLoader.getInstance().displayImage(
						"file://"+paths[position],
						photoView, ImageCatchUtils.getOptions1());
			}	
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
	/**
	 * availMem is in bytes, so integer division by 1024 gives kilobytes. For example, 1,048,576
	 * bytes returns 1024.
	 */
	public static long getmem_UNUSED(Context mContext) {  
	    long MEM_UNUSED;  
	    //得到ActivityManager  
	    ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
	    //创建ActivityManager.MemoryInfo对象    
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();    
	    am.getMemoryInfo(mi);    
	    //取得剩余的内存空间   
	    MEM_UNUSED = mi.availMem / 1024;    
	    return MEM_UNUSED;  
	}  
}
