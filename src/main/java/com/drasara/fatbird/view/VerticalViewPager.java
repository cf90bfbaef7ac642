/*
 * Turns the horizontal ViewPager into a vertical one without changing its paging logic. The touch
 * handlers swap x and y, so the pager reads vertical drags as horizontal ones. onPageScrolled then
 * moves each laid-out page, so what the pager scrolls sideways appears up and down.
 */
package com.drasara.fatbird.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down. Touches reach the horizontal pager with x and y swapped, and
 * each page is moved from its slot in the row to the same slot in a column.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The horizontal edge glows would show at the sides, so overscroll is off.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Decor views keep the pager's own placement.
			if (((LayoutParams) child.getLayoutParams()).isDecor)
				continue;
			// Distance from the shown page in pages: 0 shown, 1 next, -1 previous.
			float pageoffs = (float) (child.getLeft() - getScrollX()) / getWidth();
			// Example: the next page (pageoffs 1) is shifted left by one width, back over the
			// shown page, and down by one height.
			child.setTranslationX(-pageoffs * getWidth());
			child.setTranslationY(pageoffs * getHeight());
		}
	}

	/**
	 * Swaps x and y, scaled to the view size. Calling it twice gives the original event back.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		// Example: in a 480x800 view a touch at (0, 800) becomes (480, 0), so a drag downward
		// reads as a drag to the right.
		float x = ev.getY() / getHeight() * getWidth();
		float y = ev.getX() / getWidth() * getHeight();
		ev.setLocation(x, y);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Children get the event with its own coordinates.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
