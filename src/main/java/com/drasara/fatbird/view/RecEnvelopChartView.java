/*
 * Draws an audio envelope as vertically centred bars of smoothed PCM values, with an overlay child
 * that draws a playhead bitmap and a time label. notfiyDateChange must come first: it stores the
 * samples and player, takes the duration in whole seconds, builds the time prefix and smooths the
 * values. PLAY builds or reuses a linear ValueAnimator over that duration, whose updates move the
 * playhead and refresh the time from the player. A touch-down pauses the player and animator, and
 * a touch-up seeks both to the touched fraction of the width and resumes.
 */
package com.drasara.fatbird.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.prodect.rcordersnore.Rec_MediaPaly;
import com.drasara.fatbird.entity.RecEnvelope;

import java.text.DecimalFormat;
import java.util.List;

public class RecEnvelopChartView extends FrameLayout {
	private final String TAG = "RecEnvelopChart";
	/**
	 * onMediaControl acts only on PLAY and CANCLE.
	 */
	public static final int PLAY = 1, STOP = 2, AFTER = 3, BEFOR = 4, CANCLE = 5;
	private List<RecEnvelope> list;
	Paint paintText;
	Paint paintData;

	private int widthtext;
	private int heighttext;

	int width;
	int height;

	// 数据区上边的间隔
	float datapaddingTop;
	// 数据区下边的间隔（显示时间文字）
	float datapaddingBottom;

	int widthdata;

	int heightdata;

	DecimalFormat fromat = new DecimalFormat("00");

	private ValueAnimator animator;
	/**
	 * These are fractions of the height; the bottom share holds the time text.
	 */
	float scalepaddingTop = 0.1f;
	float scalepaddingBottom = 0.2f;
	int datapaddingleft = 10;
	int datapaddingright = 10;

	float Xspace;
	float Yspace;

	int spacewidth;
	String sbminute = "00:00:";
	private String time;
	/**
	 * Duration is in seconds, and the animator is given it × 1000.
	 */
	int duration = 60;

	private Rec_MediaPaly mp;
	private popView popView;

	public RecEnvelopChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		popView = new popView(context, null);
		addView(popView);
	}

	public void notfiyDateChange(int minute, List<RecEnvelope> list, Rec_MediaPaly mp) {
		this.list = list;
		this.mp = mp;

		int d = mp.getDuration();
		if (d < 0) {
			d = 0;
		}
		// For example, 61500 ms becomes 61 s. A negative value becomes 0, and then initAnima
		// creates no animator.
		duration = d / 1000;
		// For example, minute 125 gives "02:05:", and the seconds are appended later.
		sbminute = fromat.format(minute / 60) + ":" + fromat.format(minute % 60) + ":";

		time = sbminute + "00";
		setAvg();
		invalidate();

		popView.invalidate();
		Log.i(TAG, "本段录音时长：" + duration);
	}

	private void init() {
		paintData = new Paint();
		paintData.setColor(Color.parseColor("#34b095"));
		// 文字画笔设置
		paintText = new Paint();
		paintText.setColor(Color.parseColor("#34b095"));
		paintText.setAntiAlias(true);
		paintText.setTextSize(36.0f);

		Rect rect = new Rect();
		time = sbminute + "00";
		// The text size is measured once from "00:00:00"; that width is used to centre every later
		// label.
		paintText.getTextBounds(time, 0, time.length(), rect);
		widthtext = rect.width();
		heighttext = rect.height();

		// The data width comes from the device width rather than this view's width.
		widthdata = CurrentApp.device_w - datapaddingleft - datapaddingright;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		height = getHeight();
		width = getWidth();

		datapaddingTop = height * scalepaddingTop;
		datapaddingBottom = height * scalepaddingBottom;
		heightdata = (int) (height - datapaddingTop - datapaddingBottom);

		if (list != null && list.size() > 0) {
			Xspace = widthdata * 1f / list.size();

			for (int i = 0; i < list.size(); i++) {
				// Bars are scaled to 30% of the smoothed value and capped at the data height; for
				// example, 500 becomes 150.
				int value = (int) (list.get(i).get_Avg() * 0.3);

				if (value > heightdata) {
					value = heightdata;
				}
				float h = value;
				// Equal space above and below centres each bar in the data area.
				float f = (heightdata - h) / 2.0f;
				float starty = f + datapaddingTop;
				rectf.set(datapaddingleft + i * Xspace, starty, datapaddingleft + i * Xspace + Xspace, starty + h);
				canvas.drawRect(rectf, paintData);
			}
		}
	}

	public boolean isPlay() {
		boolean isPlay = false;

		if (animator != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// On API 19 and later a paused animator does not count as playing.
				if (!animator.isPaused() && animator.isRunning()) {
					isPlay = true;
				}
			} else {
				isPlay = animator.isRunning();
			}

		}
		return isPlay;
	}

	int startpossion;
	private float maxVlue;

	/**
	 * 求每个点与其前面最多4个点的平均值
	 */
	private void setAvg() {
		if (list == null || list.size() <= 0) {
			return;
		}
		maxVlue = 0;
		for (int i = 0; i < list.size(); i++) {
			float sum = 0;
			int total = 0;
			// The trailing window holds the sample itself plus up to four before it; for example,
			// values 10, 20, 30 give 20 at index 2.
			if (i < 5) {
				total = i + 1;
			} else {
				total = 5;
			}
			for (int j = 0; j < total; j++) {

				float value = list.get(i - j).getPcmValue();
				sum += value;
			}
			float avg = sum / total;
			if (avg > maxVlue) {
				maxVlue = avg;
			}
			list.get(i).set_Avg(avg);
		}
	}

	private void initAnima() {

		if (widthdata == 0 || duration == 0) {
			return;
		}
		// A reused animator keeps its original pixel range and only takes the new duration.
		if (animator != null) {
			animator.setDuration(duration * 1000);
		} else {
			animator = ValueAnimator.ofInt(datapaddingleft, widthdata);
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(duration * 1000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (mp.getCurrentPosition() == -1) {
						animation.cancel();
					}
					// For example, position 7400 ms gives the seconds part "07".
					time = sbminute + fromat.format(mp.getCurrentPosition() / 1000);

					// The playhead x in pixels moves linearly from datapaddingleft to widthdata.
					startpossion = (Integer) animation.getAnimatedValue();
					Log.i(TAG, startpossion + "");
					popView.invalidate();
				}
			});
		}

	}

	public void onMediaControl(int instruct) {

		switch (instruct) {
		case PLAY:
			initAnima();
			// no animator is created when the duration is zero
			if (animator != null)
				animator.start();

			break;
		case CANCLE:
			if (animator != null)
				animator.cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by both onDraw methods and reset before each use.
	 */
	RectF rectf = new RectF();

	class popView extends View {
		Bitmap lin;

		public popView(Context context, AttributeSet attrs) {
			super(context, attrs);
			lin = BitmapFactory.decodeResource(getResources(), R.drawable.huadongtiaol);
			startpossion = datapaddingleft;
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The playhead bitmap is stretched to the full height at startpossion.
			rectf.set(startpossion, 0, startpossion + lin.getWidth(), height);
			canvas.drawBitmap(lin, null, rectf, paintText);

			float f = (width - widthtext) / 2;
			int starttextx = (int) (f);
			// The time text is centred horizontally and vertically within the bottom band.
			int starttexty = (int) (datapaddingTop + heightdata + (datapaddingBottom - heighttext) / 2);
			canvas.drawText(time, starttextx, starttexty, paintText);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored until notfiyDateChange has supplied data and a player.
		if (list == null || list.size() == 0 || mp == null) {
			return false;
		}
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			mp.pause();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && animator != null) {
				animator.pause();
			}

			break;
		case MotionEvent.ACTION_UP:

			float x = event.getX();

			// For example, x = 540 with widthdata 1060 and datapaddingleft 10 gives f = 0.5. With
			// a 60 s duration that is 30, which becomes 30000 ms for both the animator and the
			// player.
			float f = (x - datapaddingleft) / widthdata;

			int msec = (int) (duration * f);

			if (animator != null) {
				animator.setCurrentPlayTime(msec * 1000);
			}
			mp.seekTo(msec * 1000);
			mp.resume();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && animator != null) {
				animator.resume();
			}
			// The playhead jumps to the finger at once, and later animator updates continue from
			// the seeked time.
			startpossion = (int) x;
			popView.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

}
