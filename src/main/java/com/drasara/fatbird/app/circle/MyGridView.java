/*
 * Overrides only the height spec the parent passes; the width spec goes through unchanged, so
 * column layout is unaffected.
 */
package com.drasara.fatbird.app.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a ScrollView: it measures to the height of all its rows, so the
 * ScrollView does the scrolling.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST size makes GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting by 2 keeps the size within the 30 bits a MeasureSpec holds beside its two mode
		// bits; the grid still takes only the height its rows need.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
