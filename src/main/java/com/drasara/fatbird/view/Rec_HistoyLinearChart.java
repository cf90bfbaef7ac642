/*
 * Draws a snore-count history as a line chart and lets the user pick a point by dragging across
 * it. Three horizontal bands are drawn, each with a coloured label strip on the left, under an x
 * axis with date labels and a polyline whose heights are scaled against ymax. A child popView laid
 * over the chart handles touch. It turns the drag position into the nearest data index, stores it
 * in the outer currselectindex, notifies the listener and draws a bubble with that entry's date
 * and count. The outer onDraw computes xspace, Yspace and the margins, and popView reads them, so
 * the bubble relies on the chart having drawn at least once.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.AppUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Rec_HistoyLinearChart extends FrameLayout {
	/**
	 * Top of the y scale in snore counts; onDraw clamps every plotted value to it, and initYmax
	 * can recompute it from the list.
	 */
	int ymax = 600;

	private Paint yLinePaint;
	private Paint xyLinePaint;
	private Paint dashedPaint;
	private int height;
	private int width;
	private Context context;
	private List<RecSnoreMinute> list = new ArrayList<RecSnoreMinute>();
	float Yspace;

	private onSelectItemIndex selectitem;
	private Paint snorePaint; // 绘制打鼾秒线条
	private Paint snorestopPaint;

	int currselectindex = -1;
	popView pop;
	private int type = DAY;
	public static int DAY = 1;
	public static int MONTH = 2;
	public static int MONTHDAY = 3;
	private int language;

	public Rec_HistoyLinearChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// A layout without a background would otherwise skip this container's onDraw.
		setWillNotDraw(false);
		language = AppUtil.getLanguage2(context);
		ytexts = new String[] { context.getString(R.string.dhdj4),
				context.getString(R.string.dhdj3),
				context.getString(R.string.dhdj1) };
		init();

		pop = new popView(context, null);
		this.addView(pop);
	}

	public void initYmax() {
		ymax = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) != null) {
				int tmp = list.get(i).getSnoreCount();
				if (tmp > ymax) {
					ymax = tmp;
				}
			}
		}
		// Rounds up to the next multiple of 50, always adding at least one step: 123 becomes 150,
		// 150 becomes 200, and an empty list gives 50.
		ymax += 50 - ymax % 50;

	}

	int listcount = 0;

	/**
	 * Adds 60 to listcount for each entry whose hour (minute / 60) differs from hour, on top of
	 * whatever listcount already holds.
	 */
	private void initListCount() {
		int hour = -1;
		for (int i = 0; i < list.size(); i++) {
			int tmp = list.get(i).getMinute() / 60;
			if (tmp != hour) {
				listcount += 60;
			}
		}
	}

	/**
	 * 当日期发生变化时调用此方法
	 */
	public void notfiyDateChange(List<RecSnoreMinute> list) {
		// Keeps the caller's list itself and reverses it in place, so the caller sees the new
		// order too; ymax is not recomputed here.
		this.list = list;
		if (list != null)
			Collections.reverse(list);
		// Clears the selection so the bubble disappears until the next drag.
		currselectindex = -1;
		if (pop != null) {
			pop.invalidate();
		}
		this.invalidate();
	}

	public void setonSelectItemIndex(onSelectItemIndex selectitem) {
		this.selectitem = selectitem;
	}

	public void setXType(int type) {
		this.type = type;
		Rect rec = new Rect();
		// Remeasures label width with the day suffix so the overlap test in onDraw uses the wider
		// label.
		xyLinePaint.getTextBounds("00" + "日", 0, ("00日").length(), rec);
		xtextwidth = rec.width();
	}

	private int xmarginleft;
	private int xspceHeight;
	private int xytextsize;
	private TextPaint yTextPaint;
	private int xtextwidth;
	private int textheight;
	private int textwidth;

	private void init() {
		// Layout sizes come from dp and text sizes from sp, so they scale with screen density and
		// the user's font scale.
		ywidth = dp2px(32);
		xmarginleft = dp2px(10);
		xmarginbottom = dp2px(20);
		xspceHeight = dp2px(4);
		xytextsize = sp2px(10);

		yLinePaint = new Paint();
		yTextPaint = new TextPaint();
		yTextPaint.setColor(context.getResources().getColor(
				android.R.color.white));
		yTextPaint.setAntiAlias(true);
		yTextPaint.setTextSize(38);
		Rect r = new Rect();
		// One CJK glyph's bounds are used to centre the y labels inside the left strip.
		yTextPaint.getTextBounds("重", 0, 1, r);
		textwidth = r.width();
		textheight = r.height();
		xyLinePaint = new Paint();
		xyLinePaint.setColor(context.getResources().getColor(
				android.R.color.white));
		xyLinePaint.setTextSize(xytextsize);
		snorePaint = new Paint();
		snorePaint.setColor(context.getResources().getColor(
				R.color.dev_snorelinear));
		snorePaint.setAntiAlias(true);
		snorestopPaint = new Paint();
		snorestopPaint.setColor(context.getResources().getColor(
				R.color.dev_stopsnorelinear));
		snorestopPaint.setAntiAlias(true);

		// x轴刻度值尺寸
		Rect rec = new Rect();
		xyLinePaint.getTextBounds("00", 0, ("00").length(), rec);
		xtextwidth = rec.width();

		dashedPaint = new Paint();
		dashedPaint.setColor(context.getResources()
				.getColor(R.color.linbg3));
	}

	@Override
	public void onDraw(Canvas canvas) {
		height = this.getHeight();
		width = this.getWidth();
		oldtextx = 0;
		oldtext = null;
		// Pixels per snore count: with 240 px above the axis and ymax 600, each count is 0.4 px.
		Yspace = (height - xmarginbottom) * 1.0f / ymax;
		xyLinePaint.setTextAlign(Paint.Align.LEFT);
		// The plot height is split evenly into one band per label, for example 240 / 3 = 80 px.
		int yspace = (height - xmarginbottom) / ytexts.length; // y坐标每个刻度的空间
		if (ytexts == null || ytexts.length <= 0) {
			ytexts = new String[] { context.getString(R.string.dhdj4),
					context.getString(R.string.dhdj3),
					context.getString(R.string.dhdj1) };

		}
		for (int i = 0; i < ytexts.length; i++) {
			// 左边边距
			yLinePaint.setColor(ycolors[i]);
			yrect.set(0, i * yspace, ywidth, (i + 1) * yspace);
			canvas.drawRect(yrect, yLinePaint);

			float starttextx = (ywidth - textwidth) / 2.0f;
			float starttexty = i * yspace + yspace / 2.0f - textheight;
			// For language 2 the label's first two characters are stacked one above the other
			// around the band's middle. Other languages draw the whole label rotated.
			if (language == 2) {
				canvas.drawText(ytexts[i], 0, 1, starttextx, starttexty,
						yTextPaint);
				canvas.drawText(ytexts[i], 1, 2, starttextx, i * yspace
						+ yspace / 2.0f + textheight, yTextPaint);
			} else {
				canvas.rotate(90, starttextx, starttexty);
				canvas.drawText(ytexts[i], starttextx, starttexty, yTextPaint);
				// Rotating back restores the canvas, so the dashed line and band fill below are
				// drawn upright.
				canvas.rotate(-90, starttextx, starttexty);
			}

			// 分割线
			canvas.drawLine(ywidth + xmarginleft, i * yspace, width
					- xmarginleft, i * yspace, dashedPaint);

			yLinePaint.setColor(xcolors[i]);
			yrect.set(ywidth, i * yspace, width, (i + 1) * yspace);
			canvas.drawRect(yrect, yLinePaint);

		}
		xyLinePaint.setStrokeWidth(dp2px(1)); // x坐标线条加粗
		canvas.drawLine(ywidth + xmarginleft, height - xmarginbottom, width
				- xmarginleft, height - xmarginbottom, xyLinePaint);
		if (list != null) {
			xyLinePaint.setTextAlign(Paint.Align.CENTER);
			// Plot width divided by the entry count, for example 924 / 7 = 132 px. Index 0 sits on
			// the left margin and the last index stops one step short of the right edge.
			xspace = (width - ywidth - xmarginleft - xmarginleft) * 1.0f
					/ list.size(); // x坐标刻度值总数取决于睡眠总数
			for (int i = 0; i < list.size(); i++) {
				float currtextx = ywidth + xmarginleft + xspace * i;
				String text = "";
				if (type == MONTH) {
					text = Dev_Utils.getMonthDate(list.get(i).getRecordDate())
							+ getResources().getString(R.string.mo);
				} else if (type == DAY) {
					text = Dev_Utils.getDayDate(list.get(i).getRecordDate())
							+ getResources().getString(R.string.day);
				} else if (type == MONTHDAY) {
					text = Dev_Utils.getMonthDate(list.get(i).getRecordDate())
							+ getResources().getString(R.string.mo);
				}
				// 文字不同且不与上一个刻度文字重叠时才绘制
				if (!text.equals(oldtext)
						&& !((currtextx - xtextwidth / 2) < (oldtextx + xtextwidth))) {
					canvas.drawLine(ywidth + xmarginleft + xspace * i, height
							- xmarginbottom, ywidth + xmarginleft + xspace * i,
							height - xmarginbottom + xspceHeight, xyLinePaint);
					canvas.drawText(text, currtextx, height
							- xmarginbottom + xspceHeight + dp2px(10),
							xyLinePaint);
					oldtext = text;
					oldtextx = currtextx;
				}
			}

			// 画打鼾秒数
			for (int i = 0; i < list.size(); i++) {
				if (list == null) {
					return;
				}
				int snoreCount = list.get(i).getSnoreCount();
				// Clamping keeps the point from being drawn above the top of the chart.
				if (snoreCount > ymax) {
					snoreCount = ymax;
				}
				int xsnore = (int) (xspace * i + ywidth + xmarginleft);
				int ysnore = (int) (height - Yspace * snoreCount - xmarginbottom);
				canvas.drawCircle(xsnore, ysnore, dp2px(1), snorestopPaint);

				// Each point is joined to the previous one, whose coordinates are kept in
				// xyoldsnorevalue from the last pass of the loop.
				if (i > 0) {
					canvas.drawLine(xyoldsnorevalue[0], xyoldsnorevalue[1],
							xsnore, ysnore, snorestopPaint);
				}
				xyoldsnorevalue[0] = xsnore;
				xyoldsnorevalue[1] = ysnore;
			}
			canvas.save();
		}
	}

	String oldtext;
	float xspace;
	float oldtextx;

	private int dp2px(int va) {
		float v = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, truncated to 28.
		return (int) (va * v + 0.5F);
	}

	private int sp2px(int va) {
		float v = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (va * v + 0.5F);
	}

	/**
	 * Last drag position, written by popView.onTouchEvent; x decides whether the bubble is pinned
	 * to an edge.
	 */
	int x;
	int y;
	int[] xyoldsnorevalue = new int[2];
	int[] xyoldstopsnorevalue = new int[2];

	String[] ytexts;

	int ywidth;
	int xmarginbottom;

	/**
	 * One strip colour per y band, indexed in step with ytexts.
	 */
	int[] ycolors = new int[] { Color.parseColor("#e33461"),
			Color.parseColor("#e29165"), Color.parseColor("#ffce48") };
	/**
	 * One background tint per y band, drawn across the plot area behind the line.
	 */
	int[] xcolors = new int[] { Color.parseColor("#3a2750"),
			Color.parseColor("#3a2b4f"), Color.parseColor("#3c2f4f") };
	Rect yrect = new Rect();

	/** 点击的回调接口 */
	public interface onSelectItemIndex {
		public void selectitem(int selectindex);
	}

	/** 显示选中某个数据相关数据信息的布局 */
	class popView extends View {
		public popView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		private Paint paintdialog; // dialog
		private Paint paintexttime,paintextsph; // time text
		private Paint paintselectsnore;
		private int textheight;
		private int textwidth;
		int dialogwidth = dp2px(90);
		int dialogheight = dp2px(60);

		private int padleft = dp2px(14);
		private int padtop = dp2px(20);
		/**
		 * Vertical offsets inside the bubble build on each other: date baseline at 20 dp,
		 * separator at 26 dp, count text from 36 dp.
		 */
		private int timemargintop = 0 + padtop;
		private int splitmargintop = timemargintop + dp2px(6);
		private int sphmargintop = splitmargintop + dp2px(10);
		private int snoremargintop = sphmargintop + dp2px(14);

		private void init() {
			paintdialog = new Paint();
			paintdialog.setStyle(Paint.Style.FILL);
			paintdialog.setColor(Color.parseColor("#ccffffff"));
			paintdialog.setAntiAlias(true);
			paintexttime = new Paint();
			paintexttime.setColor(getResources().getColor(
					android.R.color.black));
			paintexttime.setTextSize(sp2px(12));
			paintexttime.setTypeface(Typeface.DEFAULT_BOLD);
			paintexttime.setAntiAlias(true);
			paintextsph = new Paint();
			paintextsph.setColor(getResources().getColor(
					R.color.sno_statuesleep));
			paintextsph.setTextSize(sp2px(16));
			paintextsph.setTypeface(Typeface.DEFAULT_BOLD);
			paintextsph.setAntiAlias(true);
			paintselectsnore = new Paint();
			paintselectsnore.setColor(getResources().getColor(
					android.R.color.holo_purple));
			paintselectsnore.setAntiAlias(true);
			paintselectsnore.setTypeface(Typeface.DEFAULT_BOLD);
		}

		Rect rect = new Rect();

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			if (list == null || list.size() <= 0) {
				return;
			}
			if (currselectindex == -1) {
				return;
			}
			// These assign the outer chart's height and width fields, which the outer onDraw sets
			// again on its next pass.
			height = this.getHeight();
			width = this.getWidth();

			int xsnore = (int) (xspace * currselectindex + ywidth + xmarginleft);

			int snorestop = list.get(currselectindex) == null ? 0 : list
					.get(currselectindex).getSnoreCount();

			int ysnore = (int) (height - Yspace * snorestop - xmarginbottom);
			RectF dialogRect = null;

			// The touch x rather than the point's x decides the edge cases: near the left or right
			// border the bubble is pinned flush to that border, otherwise it is centred on the
			// point.
			if (x - dialogwidth / 2 < 0) {
				dialogRect = new RectF(0, ysnore - dialogheight, dialogwidth,
						ysnore);
			} else if (x + dialogwidth / 2 > width) {
				dialogRect = new RectF(width - dialogwidth, ysnore
						- dialogheight, width, ysnore);
			} else {
				dialogRect = new RectF(xsnore - dialogwidth / 2, ysnore
						- dialogheight, dialogwidth / 2 + xsnore, ysnore);
			}
			Path path = new Path();
			path.reset();
			int pathwidth = dp2px(6);
			int pathheight = dp2px(6);
			// If there is not room above the point for the bubble and its pointer, the bubble
			// flips below it. With ysnore 100, dialogheight 180 and pathheight 18, 82 < 180, so
			// the top moves from -80 to 118.
			if (ysnore - pathheight < dialogheight) {
				// 画三角形
				path.moveTo(xsnore, ysnore + 1);
				path.lineTo(xsnore - pathwidth / 2, ysnore + pathheight);
				path.lineTo(xsnore + pathwidth / 2, ysnore + pathheight);
				dialogRect.top += dialogheight + pathheight;
				dialogRect.bottom += dialogheight + pathheight;
			} else {
				// 画三角形
				path.moveTo(xsnore, ysnore - 1);
				path.lineTo(xsnore - pathwidth / 2, ysnore - pathheight);
				path.lineTo(xsnore + pathwidth / 2, ysnore - pathheight);
				// Moving the bubble up by the pointer height makes its bottom meet the triangle's
				// base.
				dialogRect.top -= pathheight;
				dialogRect.bottom -= pathheight;
			}
			path.close();
			canvas.drawPath(path, paintdialog);

			canvas.drawRoundRect(dialogRect, 10, 10, paintdialog);
			RecSnoreMinute bean = list.get(currselectindex);
			String date = bean.getRecordDate();
			paintexttime.getTextBounds(date, 0, date.length(), rect);
			textwidth = rect.width();
			textheight = rect.height();
			// The date is centred horizontally by its measured width.
			canvas.drawText(date, dialogRect.left
					+ (dialogwidth - textwidth) / 2, dialogRect.top + padtop,
					paintexttime);
			canvas.drawLine(dialogRect.left + padleft, dialogRect.top
					+ splitmargintop, dialogRect.left + dialogwidth - padleft,
					dialogRect.top + splitmargintop, paintexttime);

			String sph = "SPH " + bean.getSnoreCount();
			paintextsph.getTextBounds(sph, 0, sph.length(), rect);
			textwidth = rect.width();
			// The baseline uses textheight from the date measurement, because textheight is taken
			// from the count text only after this draw.
			canvas.drawText(sph, dialogRect.left
					+ (dialogwidth - textwidth) / 2, dialogRect.top
					+ sphmargintop + textheight, paintextsph);

			textheight = rect.height();

		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (list == null) {
				return true;
			}
			// Only ACTION_MOVE changes the selection; down and up events are consumed without
			// effect.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				x = (int) event.getX();
				y = (int) event.getY();
				if (x >= ywidth + xmarginleft
						&& x <= width - xmarginleft) { // 判断是否点击的是图标右边的空间
					// Rounding to the nearest index: an offset of 200 px with xspace 132 gives
					// 1.515, which becomes index 2.
					float scaledIndex = (x - ywidth - xmarginleft) * 1.0f
							/ xspace;
					int currselectindex = new BigDecimal(scaledIndex)
							.setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); // 四舍五入方法，获取到距离当前坐标最近的坐标对应的索引值
					if (Rec_HistoyLinearChart.this.currselectindex != currselectindex) {
						// The index is kept, and the callback and redraw happen, only inside the
						// list.
						if (currselectindex >= 0
								&& currselectindex < list.size()) {
							Rec_HistoyLinearChart.this.currselectindex = currselectindex;
							if (selectitem != null) {
								selectitem.selectitem(currselectindex);
							}

							invalidate();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Returning true for every event keeps this view receiving the rest of the gesture,
			// including the move events.
			return true;
		}
	}
}
