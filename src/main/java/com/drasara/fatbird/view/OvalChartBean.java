/*
 * Plain holder with no logic: each value is stored by its setter and returned by its getter
 * unchanged. The chart code alone decides what the values mean and when they are filled.
 */
package com.drasara.fatbird.view;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Drawing values of one OvalChartView slice: angles, paints, label box and label position.
 */
public class OvalChartBean {

	/**
	 * Angles are floats with no range check, so any value, including one past 360, is stored as
	 * given.
	 */
	private float startAngle;
	private float sweepAngle;
	/**
	 * The Paint objects are stored by reference, so changing a Paint after setting it also changes
	 * what this bean holds.
	 */
	private Paint backpaint;
	private Paint backshadowpaint;
	private TextPaint textpaint;
	private int textwidth;
	private int textHeight;
	/**
	 * xmove and ymove have setters but no getters in this class.
	 */
	private int xmove;
	private int ymove;
	/**
	 * The label start position is a float pair, while the label size is an int pair.
	 */
	private float xtextstart;
	private float ytextstart;

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	public Paint getBackpaint() {
		return backpaint;
	}

	public void setBackpaint(Paint backpaint) {
		this.backpaint = backpaint;
	}

	public Paint getBackshadowpaint() {
		return backshadowpaint;
	}

	public void setBackshadowpaint(Paint backshadowpaint) {
		this.backshadowpaint = backshadowpaint;
	}

	public TextPaint getTextpaint() {
		return textpaint;
	}

	public void setTextpaint(TextPaint textpaint) {
		this.textpaint = textpaint;
	}

	public int getTextwidth() {
		return textwidth;
	}

	public void setTextwidth(int textwidth) {
		this.textwidth = textwidth;
	}

	public int getTextHeight() {
		return textHeight;
	}

	public void setTextHeight(int textHeight) {
		this.textHeight = textHeight;
	}

	public void setXmove(int xmove) {
		this.xmove = xmove;
	}

	public void setYmove(int ymove) {
		this.ymove = ymove;
	}

	public float getXtextstart() {
		return xtextstart;
	}

	public void setXtextstart(float xtextstart) {
		this.xtextstart = xtextstart;
	}

	public float getYtextstart() {
		return ytextstart;
	}

	public void setYtextstart(float ytextstart) {
		this.ytextstart = ytextstart;
	}
}
