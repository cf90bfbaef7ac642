/*
 * Draws a recording's envelope as vertical bars and lets the user scrub playback by touch.
 * notfiyDateChange must run first: it stores the envelope list and player, reads the duration in
 * seconds, smooths the values and redraws, and touches are ignored until then.
 * onMediaControl(PLAY) runs a linear ValueAnimator across the duration. Its updates move the
 * shared startpossion and time text, which the child popView draws as a slider bitmap and a clock
 * label. A touch down pauses player and animator, and lifting seeks both to the position under the
 * finger.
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

/**
 * 绘制录音包络图 PS：可拖动，点击播放
 * @see com.drasara.fatbird.entity.RecEnvelope
 */
@Deprecated
public class RecEnvelopChartView_scale extends FrameLayout {

	private final String TAG="RecEnvelopChart";

	/**
	 * Instructions for onMediaControl; only PLAY and CANCLE are acted on, every other value does
	 * nothing.
	 */
	public static final int PLAY=1;
	public static final int STOP=2;
	public static final int AFTER=3;
	public static final int BEFOR=4;
	public static final int CANCLE=5;

	Paint paintData;
	Paint paintText;

	int width,height;
	
	private List<RecEnvelope> list;
	
	RectF rectf=new RectF();
	/**
	 * Recomputed on each onDraw as 10% and 20% of the view height; bars sit in the band between
	 * them and the time label in the bottom one.
	 */
	float datapaddingTop;
	float datapaddingBottom;
	
	int heightdata;
	/**
	 * Set once in init from the device width minus both side paddings, not from this view's own
	 * width.
	 */
	int widthdata;
	/**
	 * Bar width in pixels per entry, and pixels per unit of smoothed value.
	 */
	float Xspace;
	float Yspace;

	DecimalFormat fromat=new DecimalFormat("00");
	
	/**
	 * Whole seconds, replaced from the player in notfiyDateChange.
	 */
	int duration=60;//时长
	private float maxVlue;
	
	float scalepaddingTop=0.1f;
	float scalepaddingBottom=0.2f;
	
	int datapaddingleft=10;
	int datapaddingright=10;
	
	private Rec_MediaPaly mp;

	private ValueAnimator animator;

	/**
	 * Slider x position, written by the animator and by touch-up and read by popView.
	 */
	int startpossion;//动画开始的位置

	/**
	 * Label prefix; the current second is appended to form time.
	 */
	String sbminute="00:00:";

	private String time;

	private int widthtext;

	private int heighttext;

	int spacewidth;

	private popView popView;//时间显示视图
	
	
	@SuppressWarnings("deprecation")
	public RecEnvelopChartView_scale(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		popView = new popView(context, null);
		this.addView(popView);
	}
	
	/**
	*通知数据改变
	*@param mp 播放
	*@param list 集合数据
	*/
	public void notfiyDateChange(List<RecEnvelope> list,Rec_MediaPaly mp) {
		this.list=list;
		this.mp=mp;
		// Integer division truncates, e.g. 59500 ms gives 59.
		duration = mp.getDuration()/1000;
		// The list must be non-empty; the first entry's getMinute is split into two two-digit
		// fields, e.g. 75 gives "01:15:".
		int minute=list.get( 0 ).getMinute();
		sbminute =fromat.format(minute/60)+":"+fromat.format(minute%60)+":";
		time=sbminute+"00";
		setAvg();//更新数据
		invalidate();
		popView.invalidate();//更新时间显示区域
		Log.i( TAG, "本段录音时长："+duration );
	}
	
	private void init(){
		paintData=new Paint();
		paintData.setColor(Color.parseColor("#34b095"));
		paintText=new Paint();
		paintText.setColor(Color.parseColor("#34b095"));
		paintText.setAntiAlias(true);
		paintText.setTextSize(36);
		Rect rect=new Rect();
		time=sbminute+"00";
		// Measured once on the placeholder label, so centring assumes every later label has the
		// same width.
		paintText.getTextBounds(time, 0, time.length(), rect);
		widthtext=rect.width();
		heighttext=rect.height();
		widthdata=CurrentApp.device_w-datapaddingleft-datapaddingright;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {//绘制录音折现图
		super.onDraw(canvas);
		height=getHeight();
		width=getWidth();
		datapaddingTop=height*scalepaddingTop;
		datapaddingBottom=height*scalepaddingBottom;
		heightdata = (int) (height-datapaddingTop-datapaddingBottom);
		
		if (list!=null&&list.size()>0) {
			// Scales so the largest smoothed value fills the data band.
			Yspace=heightdata/maxVlue;//最大值为最大高度
			Xspace=(widthdata)*1.0f/list.size();
			for (int i = 0; i < list.size(); i++) {
				float h= list.get( i ).get_Avg()*Yspace;
				// Centres each bar vertically, e.g. heightdata 140 and h 40 give starty =
				// datapaddingTop + 50.
				float starty=(heightdata-h)/2+datapaddingTop;
				rectf.set( datapaddingleft+i*Xspace,starty , datapaddingleft+i*Xspace+Xspace,starty+h  );
				canvas.drawRect(rectf, paintData);
			}
		}
	}
	
	public boolean isPlay(){
		boolean isplay=false;
		if (animator!=null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// A paused animator counts as not playing; below KitKat pause is not available, so
				// only running is checked.
				isplay=!animator.isPaused()&&animator.isRunning();
			}else {
				isplay=animator.isRunning();
			}
		}
		return isplay;
	}
	
	
	/**
	 * Trailing moving average over up to five entries ending at i, e.g. i=2 averages entries 0–2
	 * and i=7 averages 3–7; also records the maximum used for scaling.
	 */
	private void setAvg() {//均值处理
		maxVlue=0;
		for (int i = 0; i < list.size(); i++) {
			float sumvalue = 0;
			int num;
			if(i<5){//小于5就除以n+1
				num=i+1;
			}else {
				num=5;
			}
			for (int j = 0; j < num; j++) {
				float value= list.get( i-j ).getPcmValue();
				sumvalue+= value;
			}
			float avg=sumvalue/num;
			if (avg>maxVlue) {
				maxVlue=avg;
			}
			list.get( i ).set_Avg( avg );
		}
	}

	private void initAnima() {
		// Before notfiyDateChange or with a zero duration nothing is built, so PLAY then does
		// nothing.
		if (widthdata==0||duration==0) {
			return;
		}
		if (animator!=null) {
			// A reused animator only gets the new duration; its range and listener stay as first
			// built.
			animator.setDuration(duration*1000);
		}else {
			animator=ValueAnimator.ofInt(datapaddingleft,widthdata );
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(duration*1000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (mp.getCurrentPosition() == -1) {
						animation.cancel();
					}
					// The label's seconds come from the player's position, not from the animator's
					// value.
					time=sbminute+fromat.format(mp.getCurrentPosition()/1000);
					startpossion=(Integer) animation.getAnimatedValue();
					Log.i( TAG, startpossion+"" );
					popView.invalidate();
				}
			});
		}
	}
	
	/**
	*录音控制方法 
	*@param instruct {@link RecEnvelopChartView_scale#PLAY},{@link RecEnvelopChartView_scale#CANCLE}
	*@see RecEnvelopChartView_scale#AFTER
	*@see RecEnvelopChartView_scale#BEFOR
	*@see RecEnvelopChartView_scale#STOP
	*/
	public void onMediaControl(int instruct){
		switch (instruct) {
		case PLAY:
			initAnima();
			if (animator != null) animator.start();
			break;
		case CANCLE:
			if (animator != null) animator.cancel();
			break;
		default:
			break;
		}
	}
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unhandled until data and player are set.
		if (list==null||list.size()==0||mp==null) {
			return false;
		}
		boolean touchEvent=true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://暂停
			mp.pause();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (animator != null) animator.pause();
			}
			break;
		case MotionEvent.ACTION_UP://播放
			float x=event.getX();
			// Fraction of the data width under the finger; with duration 60 a touch at the middle
			// gives 0.5, so msec is 30 and the seek goes to 30000 ms.
			float scalce=((x-datapaddingleft))/(widthdata);
			int msec = (int) (duration*scalce);
			if (animator != null) animator.setCurrentPlayTime(msec*1000);
			mp.seekTo(msec*1000);
			mp.resume();//继续
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (animator != null) animator.resume();
			}
			// The slider jumps to the raw touch x.
			startpossion=(int) x;
			popView.invalidate();
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			break;
		default:
			touchEvent=super.onTouchEvent( event );
			break;
		}
		return touchEvent;
	}
	
	class popView extends View{//时间显示区域
		/**
		 * Child view drawn over the bars; it reads the outer view's fields for position, size and
		 * label.
		 */
		Bitmap lin=BitmapFactory.decodeResource(getResources(), R.drawable.huadongtiaol);
		public popView(Context context, AttributeSet attrs) {
			super(context, attrs);
			// Puts the slider back at the left padding when created.
			startpossion=datapaddingleft;
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The bitmap is stretched to the full view height at startpossion.
			rectf.set(startpossion, 0, startpossion+lin.getWidth(), height );
			canvas.drawBitmap(lin, null, rectf, paintText);
			int starttextx=(width-widthtext)/2;
			// Places the label inside the bottom padding band, horizontally centred using the
			// width measured in init.
			int starttexty=(int) (datapaddingTop+heightdata+(datapaddingBottom-heighttext)/2);
			canvas.drawText(time, starttextx, starttexty, paintText);
		}
	}
	
	
}
