/*
 * Draws a per-minute snore bar chart with three coloured level bands on the left, an hour axis
 * along the bottom, and a child view on top that draws the current selection. notfiyDateChange
 * supplies the records. onDraw computes the layout fields (xspace, Yspace, height, width,
 * margins), and the overlay's drawing and touch mapping reuse them, so selection only lines up
 * after the chart has drawn once. The selection changes by dragging on the overlay or through the
 * select methods. The next, previous and max selectors skip minutes whose audio file is not on
 * disk, and every change is reported to the listener.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class RecDetailsLinearChart extends FrameLayout {

	/**
	 * Set by reference in notfiyDateChange and read by both views; it is null until then, and the
	 * select methods call list.size() without a null check.
	 */
	private List<RecSnoreMinute> list;
	private Paint yLinetextPaint;
	private Paint xLinetextPaint;
	private Paint snorePaint;
	private int ytextsize;
	private int xtextsize;
	private int xspceHeight;

	public popView pop;
	/**
	 * Height in pixels of each of the three label bands, recomputed on every draw.
	 */
	int Ysumspace;
	// y轴的类型数量
	int ysum = 3;
	// y轴的类型所显示图标的宽度
	int ywidth;

	int ytextmarginleft;
	// x轴距离左边的距离 因为有y轴文字距离左侧的边距和图标的间距和图标的宽度
	int xmarginleft;
	int xmarginright;
	int ytextheight;
	private int height;
	private int width;
	private int listcount;
	private float Yspace;
	float xspace;
	int xmarginbottom;

	/**
	 * The value -1 means nothing is selected, and the overlay then draws nothing.
	 */
	int currselectindex = -1;

	/**
	 * Band colours run from top to bottom: index 0 is for counts above levels[1], index 1 is for
	 * the middle range, and index 2 is for counts below levels[0].
	 */
	int[] ycolors = { Color.parseColor("#e33461"), Color.parseColor("#e29165"), Color.parseColor("#ffce48") };
	/**
	 * levels[2] sets the full vertical scale: a count of 15 reaches the top of the data area.
	 */
	int[] levels = { 5, 10, 15 };

	String[] ytexts;

	int xyoldsnorevalue[] = new int[2];
	int xyoldstopsnorevalue[] = new int[2];

	int xtextwidth;
	int xtextheight;

	onSelectChangeListener monSelectChangeListener;

	private Context context;

	public RecDetailsLinearChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// A layout without a background would otherwise skip this container's onDraw.
		setWillNotDraw(false);
		// These labels pair with ycolors by index and must exist before init(), which measures
		// ytexts[0].
		ytexts = new String[] { getResources().getString(R.string.xn), getResources().getString(R.string.ds),
				getResources().getString(R.string.qs) };

		ywidth = dp2px(8);
		ytextmarginleft = ywidth + dp2px(4);
		// The left margin chains the band width plus 4dp plus 4dp, and init() then adds the
		// measured width of the first label.
		xmarginleft = ytextmarginleft + dp2px(4);
		xmarginright = dp2px(4);
		init();

		// showpop
		pop = new popView(context, null);
		// FrameLayout gives a child added without params MATCH_PARENT in both directions, so the
		// overlay covers the chart and receives its touches.
		addView(pop);
	}

	public interface onSelectChangeListener {
		void onSelectChange(RecDetailsLinearChart parent, int selectionIndex);
	}

	public void setonSelectChangeListener(onSelectChangeListener monSelectChangeListener) {
		this.monSelectChangeListener = monSelectChangeListener;
	}

	/**
	 * Only the chart is invalidated here, and currselectindex is not reset, so an old index may
	 * point into the new list.
	 */
	public void notfiyDateChange(List<RecSnoreMinute> list) {
		this.list = list;
		invalidate();
	}

	private void init() {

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
		xmarginleft = xmarginleft + rect.width();

		// The sample "09:00" fixes the hour-label width used in the overlap test during drawing.
		xLinetextPaint.getTextBounds("09:00", 0, "09:00".length(), rect);
		xtextwidth = rect.width();
		xtextheight = rect.height();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {

		height = getHeight();
		width = getWidth();
		// With ysum 3 and a height of 400 this gives a 100px bottom strip and three 100px bands.
		xmarginbottom = height / (ysum + 1);
		Ysumspace = (height - xmarginbottom) / ysum;
		for (int i = 0; i < ysum; i++) {
			yLinetextPaint.setColor(ycolors[i]);
			// The baseline is chosen so the label text sits vertically centred inside its band.
			canvas.drawText(ytexts[i], ytextmarginleft, i * Ysumspace + (Ysumspace - ytextheight) / 2 + ytextheight,
					yLinetextPaint);

			RectF labelRect = new RectF(0, i * Ysumspace, ywidth, (i + 1) * Ysumspace);
			canvas.drawRoundRect(labelRect, 0, 0, yLinetextPaint);

		}

		canvas.drawLine(0, height - xmarginbottom, width - xmarginright, height - xmarginbottom, xLinetextPaint);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shijian_small);
		int bitmapwidthheight = dp2px(11);
		RectF rectf = new RectF();
		// The clock icon is centred horizontally in the left margin and vertically in the bottom
		// strip.
		rectf.set((xmarginleft - bitmapwidthheight) / 2, height - xmarginbottom + (xmarginbottom - bitmapwidthheight) / 2, (xmarginleft - bitmapwidthheight) / 2
				+ bitmapwidthheight, height - xmarginbottom + (xmarginbottom - bitmapwidthheight) / 2 + bitmapwidthheight);
		canvas.drawBitmap(bitmap, null, rectf, null);
		if (list != null && list.size() > 0) {
			// Each record gets an equal slice of the width between the margins.
			xspace = (width - xmarginleft - xmarginright) / (list.size() * 1f);
			float oldtextx = 0f;
			int oldhour = -1;

			// 时间文字的Y坐标
			int xvalueY = height - (xmarginbottom - xtextheight) / 2;
			int firstminute = list.get(0).getMinute();
			for (int i = 0; i < list.size(); i++) {
				// A tick is drawn only when the hour changes from the previous record; for
				// example, minute 545 gives hour 9 and the label "09:00".
				int currhour = list.get(i).getMinute() / 60;
				if (oldhour != currhour) {
					oldhour = currhour;
					// 画竖线刻度
					int minut = list.get(i).getMinute();

					canvas.drawLine(xmarginleft + xspace * i, height - xmarginbottom, xmarginleft + xspace * i, height - xmarginbottom + xspceHeight, xLinetextPaint);

					// 画一些时间
					String date = new DecimalFormat("00").format(currhour) + ":00";
					// 开始下一个时间的x坐标
					float currtextx = xmarginleft + xspace * i;
					// A label is skipped when its left edge falls within one label width of the
					// previous drawn label's centre, but its tick is still drawn.
					if (currtextx - xtextwidth / 2 < xtextwidth + oldtextx) {
						continue;
					}
					canvas.drawText(date, currtextx, xvalueY, xLinetextPaint);
					oldtextx = currtextx;
				}
			}
			// The division is integer before the float cast, so a 300px data area gives exactly
			// 20px per snore.
			Yspace = (height - xmarginbottom) / levels[2] * 1f;
			RectF rect = new RectF();
			for (int i = 0; i < list.size(); i++) {

				float xsnore = xspace * i + xmarginleft;
				int spm = list.get(i).getSnoreCount();
				// Each bar rises from the axis by count × Yspace and spans one xspace slot.
				rect.set(xsnore, height - xmarginbottom - spm * Yspace, xsnore + xspace, height - xmarginbottom);
				// Colour choice: 3 picks ycolors[2], 10 picks ycolors[1], and 12 picks ycolors[0].
				if (spm < levels[0]) {
					yLinetextPaint.setColor(ycolors[2]);
				} else if (spm > levels[1]) {
					yLinetextPaint.setColor(ycolors[0]);
				} else {
					yLinetextPaint.setColor(ycolors[1]);
				}
				canvas.drawRect(rect, yLinetextPaint);
			}
			canvas.save();
		}
	}

	/**
	 * Scans from the end, counting only records with a nonzero fileflag whose audio file exists.
	 * Because of the strict '>', the later index wins a tie, and -1 is returned when no qualifying
	 * count is above 0.
	 */
	private int getYMax() {
		int current = -1;
		int maxsnorecount = 0;
		snore: for (int i = list.size() - 1; i >= 0; i--) {
			RecSnoreMinute minute = list.get(i);
			if (minute.getFileflag() != 0) {
				String path = FileUtils.getAudioPath() + "/" + list.get(i).getFilePath();

				File file = new File(path);
				if (!file.exists()) {
					continue snore;
				}
				int snorcount = minute.getSnoreCount();
				if (snorcount > maxsnorecount) {
					maxsnorecount = snorcount;
					current = i;
				}
			}

		}
		return current;

	}

	/**
	 * Out-of-range indices, including -1, are ignored. Only the overlay is redrawn.
	 */
	public void setSelectPossion(int possion) {
		if (possion < 0 || possion > list.size() - 1) {
			return;
		}
		currselectindex = possion;

		if (monSelectChangeListener != null) {
			monSelectChangeListener.onSelectChange(this, currselectindex);
		}
		pop.invalidate();
	}

	/**
	 * Passing -1 searches onward from the current selection, or from index 0 when there is none.
	 * It returns the selected index, or -1 when no later record has a nonzero fileflag and an
	 * existing file.
	 */
	public int setSelectPossionAfter(int possion) {
		if (possion == -1) {
			possion = currselectindex;
		}
		possion++;
		while (possion < list.size()) {
			if (list.get(possion).getFileflag() != 0) {
				String path = FileUtils.getAudioPath() + "/" + list.get(possion).getFilePath();
				File file = new File(path);
				if (file.exists()) {
					setSelectPossion(possion);
					return possion;
				}
			}
			possion++;
		}
		return -1;
	}

	/**
	 * Searches backward from the given index, or from the current selection when given -1. It
	 * skips records whose fileflag is -1 or whose file is missing, and returns -1 when none is
	 * found.
	 */
	public int setSelectPossionBefor(int possion) {
		if (possion == -1) {
			possion = currselectindex;
		}
		possion--;
		while (possion >= 0) {
			if (list.get(possion).getFileflag() != -1) {
				String path = FileUtils.getAudioPath() + "/" + list.get(possion).getFilePath();
				File file = new File(path);
				if (file.exists()) {
					setSelectPossion(possion);
					return possion;
				}
			}

			possion--;
		}
		return -1;
	}

	/**
	 * When getYMax finds nothing it returns -1, which setSelectPossion ignores, so the selection
	 * stays as it was.
	 */
	public int setSelectMax() {
		int amxpossion = getYMax();
		setSelectPossion(amxpossion);
		return amxpossion;
	}

	/**
	 * 返回从指定位置开始最多6个分钟的平均等级对应的高度
	 * 
	 * @param start
	 *            起始的鼾声分钟索引
	 * @return 对应的高度
	 */
	public int getLevelY(int start) {
		// Ysumspace / 2 是等级为1时的高度，偏离1的部分按 Ysumspace 拉长
		int light = 0;
		int count = 0;
		// At most six records are visited from start onward, stopping at the end of the list.
		for (int j = start; j <= (start + 5); j++) {
			if (j == list.size())
				break;
			count++;
			light += 0;
		}

		// 求这几分钟的平均等级
		float levelY = light * 1f / count;
		int Ystart = Ysumspace / 2; // 基准高度
		float temp = Math.abs(levelY - 1);
		// For example, an average of 2 gives Ysumspace/2 + Ysumspace, that is 1.5 bands.
		int h = (int) (Ystart + Ysumspace * temp); // 得到最后结果

		return h;
	}

	/**
	 * Transparent overlay that reads the outer chart's layout fields to draw the selection marker
	 * and to turn drags into indices.
	 */
	class popView extends View {

		private Paint paintexttime;
		private Paint paintdialog;
		int dialogwidth;
		int dialogheight;

		private int textwidth;
		private int textheight;

		public popView(Context context, AttributeSet attrs) {
			super(context, attrs);

			init();
		}

		private void init() {
			paintdialog = new Paint();
			paintdialog.setStyle(Paint.Style.FILL);
			paintdialog.setColor(Color.parseColor("#44ffffff"));
			paintdialog.setAntiAlias(true);

			paintexttime = new Paint();
			paintexttime.setColor(getResources().getColor(android.R.color.black));
			paintexttime.setTextSize(sp2px(12));
			paintexttime.setTypeface(Typeface.DEFAULT_BOLD);
			paintexttime.setAntiAlias(true);

			Rect rect = new Rect();
			String date = "09:08";
			paintexttime.getTextBounds(date, 0, date.length(), rect);
			textwidth = rect.width();
			textheight = rect.height();

			// The selection box is the measured "09:08" bounds plus 8dp in each dimension.
			dialogwidth = textwidth + dp2px(8);
			dialogheight = textheight + dp2px(8);
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onDraw(Canvas canvas) {

			if (currselectindex != -1 && currselectindex < list.size()) {
				float xsnore = xspace * currselectindex + xmarginleft;
				float ysnore = list.get(currselectindex).getSnoreCount() * Yspace;

				// 背景的矩形
				RectF dialogrect = null;
				// The box is clamped inside the view; for example, a selection at x = 5 with a
				// 60px box starts at 0 rather than -25.
				if (xsnore - dialogwidth / 2 < 0) {
					dialogrect = new RectF(0, 0, dialogwidth, height - xmarginbottom);
				} else if (dialogwidth / 2 + xsnore > width) {
					dialogrect = new RectF(width - dialogwidth, 0, width, height - xmarginbottom);
				} else {
					dialogrect = new RectF(xsnore - dialogwidth / 2, 0, dialogwidth / 2 + xsnore, height - xmarginbottom);
				}

				// The dot marks the top of the selected bar, and the vertical line spans the data
				// area.
				canvas.drawCircle(xsnore, height - xmarginbottom - ysnore, dp2px(2), xLinetextPaint);
				canvas.drawLine(xsnore, 0, xsnore, height - xmarginbottom, xLinetextPaint);
				canvas.drawRect(dialogrect, paintdialog);

			}

		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouchEvent(MotionEvent event) {
			// Returning false on DOWN with no data drops the whole gesture. Otherwise DOWN falls
			// through into the MOVE handling.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (list == null || list.isEmpty()) {
					return false;
				}
			case MotionEvent.ACTION_MOVE:

				int eventX = (int) event.getX();

				if (eventX >= xmarginleft && eventX <= (width - xmarginright)) {

					// For example, with xmarginleft 40 and xspace 5, x = 62 maps to index 4.
					float s = (eventX - xmarginleft) * 1f / xspace;
					int currentindex = (int) s;

					if (currselectindex != currentindex) {
						// The index is stored even for records whose fileflag is -1; those get no
						// callback or redraw.
						currselectindex = currentindex;

						if (currentindex >= 0 && currentindex < list.size()) {
							RecSnoreMinute rec = list.get(currentindex);
							if (rec.getFileflag() != -1) {
								if (monSelectChangeListener != null) {
									monSelectChangeListener.onSelectChange(RecDetailsLinearChart.this, currentindex);
								}
								invalidate();
							}
						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Consuming every event keeps MOVE and UP coming for this gesture.
			return true;
		}
	}

	private int dp2px(int value) {
		float v = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; for example, density 2.75 × 4 = 11.0 becomes 11.
		return (int) (v * value + 0.5f);
	}

	private int sp2px(int value) {
		float v = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (v * value + 0.5f);
	}

}
