package thirdpart.photoview.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for PhotoView's HackyViewPager: the gallery's support-v4 ViewPager.
 */
public class HackyViewPager extends ViewPager {
	/**
	 * Unlike the library's HackyViewPager, this one does not override onInterceptTouchEvent to
	 * catch IllegalArgumentException.
	 */
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
