/*
 * Draws a sleep-stage line chart with six coloured rows on the left, Activity at the top down to
 * S4 at the bottom. An hour axis runs along the bottom seventh of the view, and a polyline has one
 * point per SnoreMinute, placed by getLevelY. Data arrives through notfiyDateChange, and onDraw
 * works out every size again from the view's current size before drawing. A popView child draws a
 * time bubble over the chart. Its touch handler turns a finger x into a sample index in the shared
 * currselectindex field, which both views read along with list, xspace and Yspace.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.SnoreMinute;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class SleepLinearChart extends FrameLayout {

	private Context context;
	private int height;
	private int width;
	private List<SnoreMinute> list;
	/**
	 * Last touch position, set by popView on ACTION_MOVE; x also decides whether the bubble is
	 * pinned to an edge.
	 */
	int x, y;
	private Paint yLinetextPaint, xLinetextPaint;
	private int ytextsize, xtextsize;
	int ywidth;//左侧色条宽度
	int ytextmarginleft;
	int xmarginleft, xmarginright, xmarginbottom;
	int Yspace;//竖轴,每个数据之间的间距
	float xspace;//横轴,每个数据之间的间距
	int xspceHeight;
	int ytextheight, xtextheight;
	int xtextwidth;//字体宽高
	int ysum = 6;
	int ymax = 300;//竖轴最大值
	int currselectindex = -1;//当前选中的数据索引
	private Paint snorePaint;//画鼾声的笔
	/**
	 * Indexed like ytexts: row i of the chart, counted from the top, uses entry i of both arrays.
	 */
	int[] ycolors = { 
			Color.parseColor("#eacf73"),//Activity
			Color.parseColor("#bfcb4f"),//Wake 
			Color.parseColor("#7ec03b"),//S1 
			Color.parseColor("#49b4c0"),//S2 
			Color.parseColor("#2bacbb"),//S3 
			Color.parseColor("#2c7dc9")//S4 
			};//6个类型的颜色
	String[] ytexts = { "Activity", "Wake", "S1", "S2", "S3","S4" };//6个类型的数据

	/**
	 * 上一个点的坐标
	 */
	int[] xyoldsnorevalue = new int[2];
	int[] xyoldstopsnorevalue = new int[2];

	/**
	 * attrs is read without a check, so this view must be built with a non-null AttributeSet, as
	 * XML inflation gives. Children are drawn after this view's onDraw, so the popView bubble
	 * paints on top of the chart.
	 */
	public SleepLinearChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
		this.context = context;
		// A layout without a background would otherwise skip this container's onDraw.
		setWillNotDraw(false);
		// Only the integer part before the first dot is kept. xmarginbottom is still 0 here, and
		// onDraw replaces both sizes with getHeight() and getWidth(), so a size that is no number
		// (a dimension reference) is simply left to onDraw.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			try {
				if ("layout_height".equals(attrs.getAttributeName(i))) {
					height = Integer.valueOf((attrs.getAttributeValue(i)).split("\\.")[0]) - xmarginbottom;
				} else if ("layout_width".equals(attrs.getAttributeName(i))) {
					width = Integer.valueOf((attrs.getAttributeValue(i)).split("\\.")[0]);
				}
			} catch (NumberFormatException e) {
			}
		}
		init();
		popView pop = new popView(context, null);
		addView(pop);
	}
	
	/**
	 * 通知数据发生了变化，请刷新数据
	 */
	public void notfiyDateChange(List<SnoreMinute> list) {
		// The list is kept by reference, and the selection is cleared so that an index into the
		// old list is not read against the new one.
		this.list = list;
		this.currselectindex = -1;
		invalidate();
	}

	/**
	 * Sizes that depend only on screen density are fixed once here; sizes that depend on the
	 * view's size wait for onDraw.
	 */
	private void init() {
		ywidth = dp2px(8);
		ytextmarginleft = ywidth + dp2px(4);
		xmarginleft = ytextmarginleft + dp2px(4);
		xmarginright = dp2px(4);
		xspceHeight = dp2px(4);
		ytextsize = sp2px(12);
		xtextsize = sp2px(10);
		yLinetextPaint = new Paint();
		yLinetextPaint.setTextSize(ytextsize);
		yLinetextPaint.setTextAlign(Paint.Align.LEFT);
		yLinetextPaint.setAntiAlias(true);
		xLinetextPaint = new Paint();
		xLinetextPaint.setColor(getResources().getColor(android.R.color.white));
		xLinetextPaint.setTextSize(xtextsize);
		xLinetextPaint.setTextAlign(Paint.Align.CENTER);
		xLinetextPaint.setAntiAlias(true);

		snorePaint = new Paint();
		snorePaint.setColor(Color.parseColor("#00fffd"));
		snorePaint.setAntiAlias(true);
		Rect rect = new Rect();
		yLinetextPaint.getTextBounds(ytexts[0], 0, ytexts[0].length(), rect);
		ytextheight = rect.height();
		// The plot starts past the width of the first row label, "Activity", so row labels never
		// overlap the line; at density 2 that is 16 + 8 + 8 = 32px plus the text width.
		xmarginleft += rect.width();

		// This one measured hour string gives the width used for every hour label in the overlap
		// test in onDraw.
		xLinetextPaint.getTextBounds("09:00", 0, "09:00".length(), rect);
		xtextwidth = rect.width();
		xtextheight = rect.height();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// Sizes come from the laid-out view on every draw and override any values parsed in the
		// constructor; the bottom seventh is kept for the hour axis.
		height = getHeight();
		xmarginbottom = height / 7;
		
		width = getWidth();
		// With no data nothing is drawn at all, not even the row labels or bars.
		if(list==null || list.size()<=0){
			return;
		}
		
		//画6个类型
		Yspace = (height - xmarginbottom)/6;
		// Each row gets an equal integer slice of the area above the axis; e.g. height 700 gives
		// xmarginbottom 100 and Yspace 100. The label baseline centres the measured text height in
		// its row: with ytextheight 30 the first baseline is 35 + 30 = 65.
		for (int i = 0; i < 6; i++) {
			yLinetextPaint.setColor(ycolors[i]);
			canvas.drawText(ytexts[i], ytextmarginleft, Yspace* i + (Yspace-ytextheight)/2 + ytextheight, yLinetextPaint);
			RectF yBar = new RectF(0, Yspace* i, ywidth, Yspace* (i + 1));
			// The bar shares the label's paint, so it takes the row colour; zero corner radii make
			// it a plain rectangle.
			canvas.drawRoundRect(yBar, 0, 0, yLinetextPaint);
		}
		//画x轴
		canvas.drawLine(xmarginleft, height - xmarginbottom, width-xmarginright, height - xmarginbottom, xLinetextPaint);//x轴横线
		// Samples are spread evenly by count, not by minute value. Sample i sits at xmarginleft +
		// xspace*i, so the last point is one xspace short of the right margin; e.g. a 600px plot
		// with 240 samples gives xspace 2.5.
		xspace = (width - xmarginleft - xmarginright) / (list.size()*1.0f);

		float oldtextx = 0;//上一个文字的x值
		int oldhour = -1;
		// A tick goes at the first sample whose getMinute()/60 differs from the sample before,
		// e.g. minute 60 after minute 59.
		for (int i = 0; i < list.size(); i++) {//x轴刻度
			int hour = list.get(i).getMinute()/60;
			if(oldhour!=hour){
				oldhour = hour;
				
				canvas.drawLine(xspace * i + xmarginleft, height - xmarginbottom, xspace * i+ xmarginleft, height - xmarginbottom + xspceHeight, xLinetextPaint);
				
				String date = new StringBuilder(new DecimalFormat("00").format(hour)).append(":00").toString();
				float currtextx = xspace * i + xmarginleft;//当前的文字区间
				// A label is skipped when its left half would reach the span of the last label
				// drawn. E.g. with xtextwidth 30 and the last label at 100, the new one needs x >=
				// 145 (xtextwidth/2 is integer division). Skipped labels leave oldtextx unchanged.
				if(!(currtextx - xtextwidth/2 < xtextwidth + oldtextx)){//上个文字跟当前文字不重叠
					// The baseline is raised by half the free space below the text, so the label
					// sits centred in the bottom strip.
					canvas.drawText(date, xspace * i + xmarginleft, height - (xmarginbottom-xtextheight)/2, xLinetextPaint);//画文字
					oldtextx = currtextx;
				}
			}
		}
		//画时间图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.shijian_small);
		int bitmapwidthheight = dp2px(11);
		float iconQuarter = xmarginleft/4.0f;
		RectF rectf = new RectF();
		// The clock icon is decoded on every draw and centred in the bottom strip to the left of
		// the axis start; e.g. xmarginleft 100 and an icon of 30px give x from 35 to 65.
		rectf.set((xmarginleft-bitmapwidthheight)/2, (height-xmarginbottom)+(xmarginbottom-bitmapwidthheight)/2,
				(xmarginleft-bitmapwidthheight)/2+bitmapwidthheight, (height-xmarginbottom)+(xmarginbottom-bitmapwidthheight)/2+bitmapwidthheight);
		canvas.drawBitmap(bitmap, null, rectf, null);
		
		// Each point joins the one before it. xyoldsnorevalue carries the previous point, so
		// sample 0 only seeds it, and a single sample draws no segment.
		for (int i = 0; i < list.size(); i++) {//画这条线
			int xsnore = (int) (xspace * i + xmarginleft);
			int ysnore = getLevelY(i);
			if (i > 0) {
				canvas.drawLine(xyoldsnorevalue[0] , xyoldsnorevalue[1], xsnore, ysnore ,snorePaint);
			}
			xyoldsnorevalue[0] = xsnore;
			xyoldsnorevalue[1] = ysnore;
		}

		canvas.save();
	}

	/**
	 * Clamps the sleep mode to -4..1, moves 0 to -1, and returns Yspace/2 + Yspace*|mode-1|. With
	 * Yspace 100: mode 1 gives 50 (Activity row), 0 gives 250 (S1 row) and -4 gives 550 (S4 row).
	 * It needs list set and Yspace from an earlier onDraw; until then every y is 0.
	 */
	public int getLevelY(int i) {
		float sleepMode = list.get(i).getSleepMode();//限制在1~-4之间(活动，清醒、S1、S2、S3、S4)
		if (sleepMode > 1) {
			sleepMode = 1;
		}
		if (sleepMode < -4) {
			sleepMode = -4;
		}

		if (sleepMode == 0) {
			sleepMode = -1;
		}
		int Ystart = Yspace / 2;
		float temp = Math.abs(sleepMode - 1);
		int h = (int) (Ystart + Yspace * temp);

		return h;
	}
	
	/**
	 * 自定义气泡，显示值
	 */
	class popView extends View {

		/**
		 * The bubble layer holds no data of its own and reads the enclosing chart's list, spacing
		 * and selection.
		 */
		private Paint paintdialog;
		private Paint paintexttime;
		private int textwidth;
		private int textheight;
		int dialogwidth;//气泡宽高
		int dialogheight;

		public popView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		/**
		 * The bubble size is fixed from one measured bold 12sp time string, with 8dp added to both
		 * width and height.
		 */
		private void init() {
			paintdialog = new Paint();
			paintdialog.setStyle(Paint.Style.FILL);
			paintdialog.setColor(Color.WHITE);
			paintdialog.setAntiAlias(true);

			paintexttime = new Paint();
			paintexttime.setColor(getResources().getColor(android.R.color.black));
			paintexttime.setTextSize(sp2px(12));
			paintexttime.setTypeface(Typeface.DEFAULT_BOLD);
			paintexttime.setAntiAlias(true);

			Rect rect = new Rect();
			paintexttime.getTextBounds("09:08", 0, "09:08".length(), rect);

			textwidth = rect.width();//气泡内容宽高
			textheight = rect.height();

			dialogwidth = textwidth + dp2px(8);//自定义气泡宽高
			dialogheight = textheight + dp2px(8);
		}
		
		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			// Rounding past the last sample can store an index of list.size() or more, so the
			// upper bound is checked here.
			if (currselectindex != -1 && currselectindex < list.size()) {
				int xsnore = (int) (xspace * currselectindex + xmarginleft);
				int ysnore = getLevelY(currselectindex);
				RectF bubble;//气泡
				// The edge tests use the raw touch x, while the centred case uses the point's x;
				// near an edge the bubble is pinned flush to 0 or to width.
				if (x - dialogwidth / 2 < 0) {//气泡不越出左边界
					bubble = new RectF(0, ysnore - dialogheight, dialogwidth, ysnore);
				} else if (x + dialogwidth / 2 > width) {//气泡不越出右边界
					bubble = new RectF(width - dialogwidth, ysnore - dialogheight, width, ysnore);
				} else {
					bubble = new RectF(xsnore - dialogwidth / 2, ysnore - dialogheight, xsnore + dialogwidth / 2, ysnore);
				}
				//画小三角
				Path path = new Path();
				path.reset();
				int pathwidth =dp2px(6);
				int pathheight = dp2px(6);
				// The triangle's tip sits 1px above the point and its 6dp-wide base 6dp higher,
				// forming the pointer below the bubble.
				path.moveTo(xsnore, ysnore - 1);
				path.lineTo(xsnore - pathwidth / 2, ysnore - pathheight);
				path.lineTo(xsnore + pathwidth / 2, ysnore - pathheight);
				path.close();
				canvas.drawPath(path, paintdialog);
				//画bubble
				bubble.top -= pathheight;
				bubble.bottom -= pathheight;
				canvas.drawRoundRect(bubble, 10, 10, paintdialog);
				//画内容
				SnoreMinute bean = list.get(currselectindex);
				DecimalFormat format = new DecimalFormat("00");
				// getMinute() is split into hours and minutes, e.g. 545 becomes "09:05".
				String date = new StringBuilder(format.format(bean.getMinute()/60)).append(":").append(format.format(bean.getMinute()%60)).toString();
				int offsY = (dialogheight - textheight)/2;
				// The text is centred using the widths measured in init, not the width of this
				// string.
				canvas.drawText(date, bubble.left + (dialogwidth - textwidth) / 2, bubble.top + offsY+ textheight, paintexttime);
			}
		}

		/**
		 * Returning true, including on ACTION_DOWN, keeps the rest of the gesture coming to this
		 * view.
		 */
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Without data there are no samples to pick.
			if (list == null || list.size() == 0) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// Only moves select a sample; a tap without a move leaves the selection as it was.
				x = (int) event.getX();
				y = (int) event.getY();
				if (x < xmarginleft || x > width) {// 只响应图表区域内的滑动
					return true;
				}
				// Picks the nearest sample by half-up rounding; e.g. xmarginleft 60 and xspace 2.5
				// turn x 66 into 2.4, sample 2, and x 67 into 2.8, sample 3.
				float scaled = (x - xmarginleft ) * 1f/ xspace;
				int currselectindex = new BigDecimal(scaled).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
				if (SleepLinearChart.this.currselectindex != currselectindex) {
					SleepLinearChart.this.currselectindex = currselectindex;
					if (currselectindex >= 0 && currselectindex < list.size()) {
						// This is the bubble view's own invalidate, so only the bubble redraws; an
						// index outside the list is stored, but nothing is redrawn for it.
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			return true;
		}
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel; e.g. 11dp at density 1.5 gives
	 * 16.5 + 0.5 = 17.
	 */
	private int dp2px(int dipValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * scaledDensity includes the user's font-size setting, so text sizes follow it while dp sizes
	 * do not.
	 */
	private int sp2px(int value) {
		float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (value * scale + 0.5f);
	}

}
