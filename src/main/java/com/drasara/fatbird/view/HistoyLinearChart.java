/*
 * Draws a history line chart of SnoreMinute records, with a tooltip overlay that follows
 * horizontal drags. notfiyDateChange stores the list, reverses it and scales the y axis. The
 * chart's onDraw then paints the axes, thinned-out x labels, the anit-count curve, and an
 * anit-minus-failure curve with a shaded area beneath it. The inner popView shares the outer
 * fields. Its touch handler turns the finger's x into a record index, reports it through
 * onSelectItemIndex and redraws. Its onDraw boxes that record's values next to its point on the
 * second curve, using the xspace and Yspace values that the chart's onDraw computes.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.entity.SnoreMinute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：鼾症历史
 */
public class HistoyLinearChart extends FrameLayout {
	/**
	 * Both onDraw methods overwrite height and width with the size of the view being drawn.
	 */
	private int height;
	private int width;
	/**
	 * Number of y grid steps; each label is a multiple of ymax / ysum.
	 */
	int ysum = 5;

	/**
	 * Starts at 5 and is only replaced by initYmax when a non-empty list arrives, after which it
	 * is at least 50.
	 */
	int ymax = 5;// y轴最大值
	private int xspceHeight;// x轴刻度线长度
	private int xytextsize;
	private int xtextwidth;
 	private Paint xyLinePaint;
	int ymarginleft ;
	/**
	 * Last touch position, written by popView.onTouchEvent; popView.onDraw reads x to keep the
	 * tooltip inside the edges.
	 */
	int x;
	int y;
 
	int xmarginbottom;// x轴距离

	private Context context;
	private popView pop;

	private List<SnoreMinute> list=new ArrayList<SnoreMinute>();
	private Paint snorePaint;// 打鼾曲线
	private Paint snorestopPaint;// 打鼾暂停线
	/**
	 * Pixels between neighbouring records and pixels per count unit, both set in onDraw; popView
	 * reuses them to place the tooltip and map touch x back to an index.
	 */
	float xspace;
	float Yspace;
	private Paint dashedPaint;
	private Paint paint;
 

	private Path path;
	
	/**
	 * -1 means nothing is selected; every data change resets it.
	 */
	int currselectindex=-1;
	private onSelectItemIndex selectitem;

	/**
	 * Previous point of each curve, carried across loop iterations so each segment joins record
	 * i-1 to record i.
	 */
	int[] xyoldsnorevalue=new int[2];
	int[] xyoldstopsnorevalue=new int[2];
	int stopsnorefillcolor=Color.parseColor("#2288bdb1");
	int stopsnorecolor=Color.parseColor("#00ffc7");
	
	private int type=DAY;
	public static int DAY=1;
	public static int MONTH=2;
	public static int MONTHDAY=3;
	
	public HistoyLinearChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		pop=new popView(context, null);
		addView(pop);
	}

	public interface onSelectItemIndex {
		public void selectitem(int pos);
	}

	/**
	 * Rounds the largest anit count up past the next multiple of 50: a max of 120 gives 120+50-20
	 * = 150, an exact 100 also gives 150, and all zeros give 50. Null entries are skipped.
	 */
	public void initYmax() {
		ymax = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) != null) {
				int tmp = list.get(i).getAnitCount();
				if (tmp > ymax) {
					ymax = tmp;
				}
			}
		}
		ymax+=50-(ymax%50);
	}

	String oldtext;
	float oldtextx;

	/**
	 * The caller's list is reversed in place, so passing the same list twice restores its first
	 * order. A null or empty list keeps the previous ymax.
	 */
	public void notfiyDateChange(List<SnoreMinute> list) {
		this.list = list;
		if (list != null && list.size() > 0) {
			Collections.reverse(list);// 倒序显示
			initYmax();
		}
		currselectindex = -1;
		if (pop != null) {
			pop.invalidate();
		}
		invalidate();
	}

	public void setonSelectItemIndex(onSelectItemIndex selectitem) {
		this.selectitem = selectitem;
	}
	
	/**
	 * Only stores the type and widens xtextwidth for the suffixed label; nothing is invalidated,
	 * so it takes effect on the next draw.
	 */
	public void setXType(int type){
		this.type=type;
		Rect rec = new Rect();
		xyLinePaint.getTextBounds("00日", 0,"00日".length(), rec);
		xtextwidth= rec.width();
	}

	private void init() {
		// A layout without a background would otherwise skip this container's onDraw.
		setWillNotDraw(false);
 		// Plot margins: 32dp on the left and right, 20dp on the top and bottom.
 		ymarginleft=dp2px(32);
 		xmarginbottom = dp2px(20);
		xspceHeight = dp2px(4);
		xytextsize=sp2px(10);
		xyLinePaint = new Paint();
		xyLinePaint.setColor(getResources().getColor(android.R.color.white));
		xyLinePaint.setTextSize(xytextsize);
		xyLinePaint.setStrokeWidth( dp2px(1));

		snorePaint = new Paint();
		snorePaint.setColor(getResources().getColor(R.color.dev_snorelinear));
		snorePaint.setAntiAlias(true);
		snorePaint.setStrokeWidth(dp2px(1.5f));
	
		snorestopPaint = new Paint();
		snorestopPaint.setAntiAlias(true);
		// The second curve is drawn at 60% of the main curve's stroke width.
		snorestopPaint.setStrokeWidth(dp2px(1.5f)*0.6f);

		Rect rec = new Rect();
		xyLinePaint.getTextBounds("00", 0, "00".length(), rec);
		xtextwidth = rec.width();

		dashedPaint = new Paint();
		dashedPaint.setColor(getResources().getColor(R.color.linbg3));
		paint = new Paint();
		path = new Path();

	}

	@Override
	public void onDraw(Canvas canvas) {
		height = getHeight();
		width = getWidth();
		oldtextx = 0;
		oldtext = null;
		// Example: height 400px, margins 40px, ymax 150 gives 320/150 ≈ 2.13 px per count.
		Yspace = (height - xmarginbottom - xmarginbottom) * 1.0f / (ymax);
		canvas.drawLine(ymarginleft, xmarginbottom, ymarginleft, height - xmarginbottom, xyLinePaint);// y
		canvas.drawLine(ymarginleft, height - xmarginbottom, width-ymarginleft, height - xmarginbottom,xyLinePaint);// x
		if (list != null && list.size() > 0) {
			xyLinePaint.setTextAlign(Paint.Align.LEFT);
			// Integer grid step: with 320px and ysum 5, the lines sit 64px apart.
			int yspace = (height- xmarginbottom- xmarginbottom) / ysum;
			for (int i = 0; i <= ysum; i++) {
				// With ymax 150, the labels read 0, 30, 60 … 150 from the bottom up.
				canvas.drawText("-"+(ymax /ysum) * i, 0, yspace *(ysum-i) + xmarginbottom,xyLinePaint);
			 	canvas.drawLine(ymarginleft, yspace *(ysum-i) + xmarginbottom, width,
						yspace *(ysum-i) + xmarginbottom, dashedPaint);
			}
			
			
			xyLinePaint.setTextAlign(Paint.Align.CENTER);
			// Example: 1000px wide, margins 64px, 30 records gives xspace ≈ 28.9px.
			xspace = (width-ymarginleft-ymarginleft) * 1.0f / (list.size());
			for (int i = 0; i < list.size(); i++) {
				float currtextx=ymarginleft + xspace * i;
			 	String text="";
				if(type==MONTH){
					text=Dev_Utils.getMonthDate(list.get(i).getRecordDate())+getResources().getString(R.string.mo);
				}else if(type==DAY){
				 	text=Dev_Utils.getDayDate(list.get(i).getRecordDate())+getResources().getString(R.string.day);
				}else if(type==MONTHDAY){
				 	text=Dev_Utils.getMonthDate(list.get(i).getRecordDate())+getResources().getString(R.string.mo);
				}
				// A label is drawn only when its text differs from the last drawn one and it
				// starts past the end of the previous one. A skipped label does not update oldtext
				// or oldtextx.
				if(!text.equals(oldtext)){
					if(currtextx-xtextwidth/2<oldtextx+xtextwidth){
						continue;
					}
					canvas.drawLine(ymarginleft + xspace * i,height - xmarginbottom, ymarginleft + xspace * i,
							height - xmarginbottom + xspceHeight, xyLinePaint);// 底部线条
   					canvas.drawText(text, currtextx, height - xmarginbottom + xspceHeight + dp2px(10),xyLinePaint);
					oldtext=text;
					oldtextx=currtextx;
				}
			}

			int xsnore, ysnore;
			int xstopsnore, ystopsnore;
			for (int i = 0; i < list.size(); i++) {
				if (list == null) {
					return;
				}
				// Count is clamped at 0 so a negative value cannot plot below the x axis.
				xsnore = (int) (ymarginleft +  xspace * i);
				int count = list.get(i).getAnitCount();
				if(count<0){
					count=0;
				}
				ysnore = (int) (height - Yspace * count - xmarginbottom);

				canvas.drawCircle(xsnore,ysnore,dp2px(1),snorePaint);
				if(i>0){
					canvas.drawLine(xyoldsnorevalue[0],xyoldsnorevalue[1], xsnore,ysnore, snorePaint);//画线
				}
				xyoldsnorevalue[0]=xsnore;
				xyoldsnorevalue[1]=ysnore;

				xstopsnore = (int) (ymarginleft +  xspace * i);
				// The second series plots anit count minus failure count, also clamped at 0.
				int stopsnore = list.get(i).getAnitCount()-list.get(i).getFailureCount();
				if(stopsnore<0){
					stopsnore=0;
				}
				ystopsnore = (int) (height - Yspace * stopsnore - xmarginbottom);
				// The color is reset on each pass because the fill step below switches the same
				// paint to the translucent fill color.
				snorestopPaint.setColor(stopsnorecolor);
				canvas.drawCircle(xstopsnore,ystopsnore,dp2px(1),snorestopPaint);
				if(i>0){
					canvas.drawLine(xyoldstopsnorevalue[0],xyoldstopsnorevalue[1], xstopsnore,ystopsnore, snorestopPaint);//画线
					// Shades the trapezoid between the previous and current point and the x axis,
					// one segment at a time.
					path.rewind();
					snorestopPaint.setColor(stopsnorefillcolor);
					path.moveTo(xyoldstopsnorevalue[0], height - xmarginbottom);
					path.lineTo(xyoldstopsnorevalue[0], xyoldstopsnorevalue[1]);
					path.lineTo(xstopsnore, ystopsnore);
					path.lineTo(xstopsnore, height - xmarginbottom);
					path.close();
					canvas.drawPath(path, snorestopPaint);
				}
				xyoldstopsnorevalue[0]=xstopsnore;
				xyoldstopsnorevalue[1]=ystopsnore;
 			}
			canvas.save();
		}
	}

	/**
	 * Tooltip layer added on top of the chart. It has no data of its own and reads the list,
	 * selection and geometry from the outer chart.
	 */
	class popView extends View {
		int dialogwidth=dp2px(100);
		int dialogheight=dp2px(80);
 		private Paint paintdialog;
		private Paint paintexttime;
		private Paint paintextsph;
		private Paint paintselectsnore;

		private int padleft=dp2px(14);
		private int padtop=dp2px(20);
		private int timemargintop=0+padtop;
		private int splitmargintop=timemargintop+dp2px(6);
		private int sphmargintop=splitmargintop+dp2px(10);
		private int snoremargintop=sphmargintop+dp2px(14);
		private int textwidth;
		private int textheight;
		Rect rect=new Rect();
		public popView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		private void init() {
			paintdialog = new Paint();
			paintdialog.setStyle(Paint.Style.FILL);
			paintdialog.setColor(Color.parseColor("#aaffffff"));
			paintdialog.setAntiAlias(true);

			paintexttime = new Paint();
			paintexttime.setColor(getResources().getColor(android.R.color.black));
			paintexttime.setTextSize(sp2px( 12));
			paintexttime.setTypeface(Typeface.DEFAULT_BOLD);
			paintexttime.setAntiAlias(true);

			paintextsph = new Paint();
			paintextsph.setColor(getResources().getColor(R.color.sno_statuesleep));
			paintextsph.setTextSize(sp2px( 16));
			paintextsph.setTypeface(Typeface.DEFAULT_BOLD);
			paintextsph.setAntiAlias(true);
			
			paintselectsnore=new Paint();
			paintselectsnore.setColor(getResources().getColor(android.R.color.holo_purple));
			paintselectsnore.setAntiAlias(true);
			paintselectsnore.setTypeface(Typeface.DEFAULT_BOLD);
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			if(list==null || list.size()<=0){
				return;
			}
			// An index equal to or past the list size can be stored by onTouchEvent, so it is
			// rejected here.
			if(currselectindex!=-1 && currselectindex < list.size()){
				height=getHeight();
				width=getWidth();
				int xsnore, ysnore;
				xsnore = (int) (ymarginleft +  xspace * currselectindex);
				int stopsnorecount=0;
				if(list.get(currselectindex)!=null){
					stopsnorecount=list.get(currselectindex).getAnitCount()-list.get(currselectindex).getFailureCount();
				}
				ysnore = (int) (height - Yspace * stopsnorecount- xmarginbottom);
				RectF circle;
				// Horizontal clamping tests the raw touch x, while the centered case uses the
				// record's point xsnore.
				if(x- dialogwidth/2<0){
					circle=new RectF(0,ysnore-dialogheight, dialogwidth, ysnore);
 				}else if(x+ dialogwidth/2>width){
					circle=new RectF(width- dialogwidth,ysnore-dialogheight, width, ysnore);
				}else{
					circle=new RectF(xsnore- dialogwidth/2,ysnore-dialogheight, xsnore+ dialogwidth/2, ysnore);
				}

				Path path = new Path();
				path.reset();
				int pathwidth=dp2px(6);
				int pathheight=dp2px(6);
				// If the box and arrow don't fit above the point, they flip below it. Example:
				// ysnore 100, dialogheight 160 moves the box down by 160+arrow height so its top
				// sits just under the arrow.
				if(ysnore-pathheight< dialogheight){//显示在打鼾点下方
					path.moveTo(xsnore, ysnore+1);
					path.lineTo(xsnore - pathwidth/2, ysnore+pathheight);
					path.lineTo(xsnore+pathwidth/2, ysnore+pathheight);
					circle.top+=  dialogheight+pathheight;
					circle.bottom+=  dialogheight+pathheight;
				}else{//显示在打鼾点上方
					path.moveTo(xsnore, ysnore-1);
					path.lineTo(xsnore - pathwidth/2, ysnore-pathheight);
					path.lineTo(xsnore+pathwidth/2, ysnore-pathheight);
					circle.top-= pathheight;
					circle.bottom-= pathheight;
				}
				path.close();
				canvas.drawPath(path, paintdialog);
				canvas.drawRoundRect(circle, 10,10, paintdialog);
				SnoreMinute bean = list.get(currselectindex);
				String date =bean.getRecordDate();
				paintexttime.getTextBounds(date, 0, date.length(), rect);
				textwidth=rect.width();
				textheight=rect.height();
				// Text rows are laid out from fixed offsets below the box top: the date at padtop,
				// the divider at 26dp, then the SPH and count lines.
				canvas.drawText(date, circle.left+(dialogwidth-textwidth)/2, circle.top+padtop, paintexttime);
				canvas.drawLine(circle.left+padleft, circle.top+splitmargintop, circle.left+dialogwidth-padleft, circle.top+splitmargintop, paintexttime);

				String sph ="SPH "  + bean.getAnitCount();
				paintextsph.getTextBounds(sph, 0,sph.length(), rect);
				textwidth=rect.width();
				// textheight here still holds the date's height; it is updated to the SPH line's
				// height just after, for the next row.
				canvas.drawText(sph,circle.left+(dialogwidth-textwidth)/2, circle.top+sphmargintop+textheight, paintextsph);
				textheight=rect.height();
				String number = getResources().getString(R.string.pro_zh)+ (bean.getAnitCount()-bean.getFailureCount()) + getResources().getString(R.string.pro_ci);
				paintextsph.getTextBounds(number, 0,number.length(), rect);
				textwidth=rect.width();
				canvas.drawText(number,circle.left+(dialogwidth-textwidth)/2, circle.top+snoremargintop+textheight, paintextsph);
			}
 		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only drags move the selection; a tap without movement selects nothing.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				x = (int) event.getX();
				y = (int) event.getY();
				// Touches in the left or right margin are ignored.
				if(x<ymarginleft || x >width-ymarginleft){
					return true;
				}
				// Rounds half up to the nearest record: with xspace 28.9 and x-ymarginleft 43,
				// average is about 1.49, giving index 1.
				float average = ((x -ymarginleft) * 1.0f / xspace);
				int index;
				try {
					BigDecimal decimal = new BigDecimal(average);
					index = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				} catch (Exception e) {
					index = currselectindex;
				}
				// An index equal to the list size, at the right edge, is stored but neither
				// reported nor redrawn.
				if (currselectindex != index) {
					currselectindex = index;
					if (list != null && currselectindex >= 0 && currselectindex < list.size()) {
						if (selectitem != null) {
							selectitem.selectitem(index);
						}
						invalidate();
					}
				}
				break;
			}
			// Returning true for every action, including the initial down, keeps the move events
			// coming to this view.
			return true;
		}
	}
	
	/**
	 * Unrounded conversion, used for stroke widths.
	 */
	private float dp2px(float value) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return value * scale;
	}
	
	/**
	 * Rounded to the nearest pixel: 32dp at density 2.0 gives 64px.
	 */
	private int dp2px(int value) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) ((value * scale) + 0.5f);
	}

	/**
	 * Uses scaledDensity so text sizes follow the user's font scale.
	 */
	private int sp2px(int spValue){
		float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
 
	 
	
}
