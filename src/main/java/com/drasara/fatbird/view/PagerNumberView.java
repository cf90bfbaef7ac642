/*
 * Shows a row of indicator images, one per page, with the current page in the selected drawable
 * and the rest in the normal one. Every change of count or position removes and rebuilds all
 * children.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasara.fatbird.R;

public class PagerNumberView extends LinearLayout {

	private Drawable selectdrawable;
	private Drawable normaldrawable;
	private int size;
	private int interval;
	private int mPossion;
	@SuppressLint("Recycle")
	public PagerNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by position: 0 is the selected drawable, 1 the normal one, 2 the
		// spacing in pixels (default 2) and 3 the count (default 0, which means no dots).
		TypedArray tArray = context.obtainStyledAttributes(attrs,R.styleable.PagerNumberView);
		selectdrawable = tArray.getDrawable(0);
		normaldrawable = tArray.getDrawable(1);
		size = tArray.getInt(3, 0);
		interval = tArray.getDimensionPixelSize(2, 2);
		initView();
	}
	public void setSize(int size){
		this.size=size;
		initView();
	}
	public void setCurrItem(int possion){
		mPossion=possion;
		initView();
	}
	private void initView() {
		if (getChildCount() > 0)
			this.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(getContext());
			// mPossion starts at 0, so the first dot is selected by default; a position outside 0
			// to size-1 leaves every dot normal.
			if (mPossion == i) {
				iv.setImageDrawable(selectdrawable);
			} else {
				iv.setImageDrawable(normaldrawable);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.rightMargin = interval;
			this.addView(iv,lp);
		}
	}
	public int getInterval() {
		return interval;
	}
	/**
	 * Only stores the spacing; it takes effect at the next setSize or setCurrItem.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}
}
