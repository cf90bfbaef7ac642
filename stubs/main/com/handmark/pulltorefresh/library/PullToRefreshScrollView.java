package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for handmark PullToRefresh's PullToRefreshScrollView: a PullToRefreshBase around an inner
 * ScrollView, which holds the view's XML child.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// A plain ScrollView without attrs or an id, where handmark's class builds its own
		// ScrollView subclass from attrs and gives it the id R.id.scrollview.
		return new ScrollView(context);
	}
}
