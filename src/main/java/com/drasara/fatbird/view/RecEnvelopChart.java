/*
 * Draws a recording's envelope as a row of vertically centred bars and overlays a child view that
 * draws a playhead bitmap and a time label kept in step with a Rec_MediaPaly. notfiyDateChange
 * must be called first: it stores the samples and player, takes the duration in seconds, builds
 * the hour and minute part of the label, and smooths the samples, setting the maximum that scales
 * bar heights. A PLAY call to onMediaControl then runs a linear animator whose value moves the
 * playhead, while a touch release seeks both the animator and the player to the touched fraction
 * of the bar area. The playhead position, label and cached sizes live in the outer view and are
 * shared with the overlay.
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

public class RecEnvelopChart extends FrameLayout {
    private final String TAG = "RecEnvelopChart";

    /**
     * Of these codes, onMediaControl acts only on PLAY and CANCLE.
     */
    public static final int PLAY=1,STOP = 2,AFTER = 3,BEFOR = 4 ,CANCLE = 5;

    /**
     * Refreshed from the view's size on every onDraw; the overlay reads them, so it uses the
     * values of the last outer draw.
     */
    int height,width;
    int datapaddingleft = 10,datapaddingright = 10;

    float Xspace,Yspace;

    DecimalFormat fromat = new DecimalFormat("00");
    /**
     * Fractions of the height reserved above and below the bars; the bottom band holds the time
     * label.
     */
    float scalepaddingTop = 0.1f,scalepaddingBottom = 0.2f;
    float datapaddingTop,datapaddingBottom;
    int widthdata,heightdata;

    Paint paintData,paintText;

    private List<RecEnvelope> list;

    private String time;
    String  sbminute = "00:00:";
    /**
     * Playback length in seconds, replaced in notfiyDateChange; with the default, a PLAY call
     * before any data would animate over 60 s.
     */
    int duration = 60;//单位秒

    private popView popView;

    /**
     * Playhead x in pixels, written by the animator and by touch release and read by the overlay.
     */
    int startpossion;
    /**
     * One rectangle reused by both onDraw methods instead of allocating on each draw.
     */
    RectF rectf = new RectF();

    private Rec_MediaPaly mp;

    public RecEnvelopChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        popView = new popView(context,null);
        addView(popView);
    }

    public void notfiyDateChange(List<RecEnvelope> list, Rec_MediaPaly  mp) {
        this.list = list;
        this.mp = mp;
        // The player reports milliseconds, so for example 95400 ms becomes 95 s, dropping the
        // fraction.
        this.duration = mp.getDuration()/1000;
        int minute = list.get(0).getMinute();
        // The first sample's minute is split into hours and minutes, for example 75 gives
        // "01:15:".
        sbminute = fromat.format(minute/60)+":"+fromat.format(minute%60)+":";
        time = sbminute+"00";
        // Smoothing must run before invalidate because onDraw scales by the maximum it finds.
        setAvg();

        invalidate();
        popView.invalidate();

        Log.i(TAG, "本段录音时长：" + duration);
    }

    private void init() {
        paintData = new Paint();
        paintData.setColor(Color.parseColor("#34b095"));

        paintText = new Paint();
        paintText.setColor(Color.parseColor("#34b095"));
        paintText.setAntiAlias(true);
        paintText.setTextSize(36);
        Rect rect = new Rect();

        time = sbminute+"00";
        // Text size is measured once on the "00:00:00" placeholder, and the overlay centres every
        // later label with this width.
        paintText.getTextBounds(time, 0, time.length(), rect);
        widthtext = rect.width();
        heighttext = rect.height();

        // The bar area width comes from the device width, not the view width.
        widthdata = CurrentApp.device_w- datapaddingleft - datapaddingright;

    }

    private int widthtext,heighttext;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getHeight();
        width = getWidth();
        datapaddingTop = height*scalepaddingTop;
        datapaddingBottom = height*scalepaddingBottom;
        // For example, a height of 200 gives a top band of 20, a bottom band of 40 and 140 px for
        // bars.
        heightdata = (int) (height-datapaddingTop-datapaddingBottom);
        if(list!=null&&list.size()>0){
            Yspace = heightdata /maxVlue;
            // Each sample gets an equal slice, for example 1060 px over 100 samples gives 10.6 px
            // per bar.
            Xspace = widthdata*1.0f/list.size();
            for(int i=0;i<list.size();i++){
                float h = list.get(i).get_Avg()*Yspace;
                // Centring: a bar of h 70 in a 140 px area starts at 35 + 20 = 55 and ends at 125.
                float starty = (heightdata-h)/2+datapaddingTop;
                rectf.set(datapaddingleft +i*Xspace,starty, datapaddingleft +i*Xspace+Xspace,starty+h);
                canvas.drawRect(rectf,paintData);
            }
        }
    }

    private float maxVlue;

    public boolean isPlay(){
        boolean play=false;
        if (animator!=null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                // From KitKat, a paused animator still reports running, so paused is checked as
                // well.
                if (! animator.isPaused()&&animator.isRunning())
                    play = true;
            }else{
                play = animator.isRunning();
            }
        }
        return play;
    }

    // moving average over the current and up to 4 preceding samples
    private void setAvg() {
        maxVlue = 0;
        for(int i=0;i<list.size();i++){
            // For example, i = 2 averages samples 0 to 2, and i = 7 averages samples 3 to 7.
            int step = i < 5 ? i+1:5 ;
            float sum = 0;
            for(int j = 0; j < step; j++){
                sum +=list.get(i-j).getPcmValue();
            }
            float avg = sum/step;
            if (avg>maxVlue)
                maxVlue = avg;
            list.get(i).set_Avg(avg);
        }
    }
    class popView extends View{
        Bitmap lin = BitmapFactory.decodeResource(getResources(), R.drawable.huadongtiaol);

        public popView(Context context, AttributeSet attrs) {
            super(context, attrs);
            startpossion =  datapaddingleft;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The bitmap is stretched to the full view height at the playhead's x.
            rectf.set(startpossion,0,startpossion+ lin.getWidth(),height);
            canvas.drawBitmap(lin,null,rectf,paintText);
            int starttextx = (width -widthtext)/2;
            // Places the label's baseline inside the bottom band, offset by half of the band left
            // over after the measured text height.
            int starttexty = (int) (datapaddingTop + heightdata +(datapaddingBottom - heighttext)/2);
            canvas.drawText(time, starttextx,starttexty, paintText);
        }
    }

    private ValueAnimator animator;

    private void initAnima() {
        // Nothing is built until the bar width and a nonzero duration are known, so PLAY does
        // nothing before then.
        if (widthdata!=0&&duration!=0) {
            if (animator==null) {
                // Maps the playback time linearly onto x positions from the left padding to
                // widthdata.
                animator = ValueAnimator.ofInt(datapaddingleft, widthdata);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(duration * 1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // A position of -1 from the player stops the playhead animation.
                        if (mp.getCurrentPosition()==-1)
                            animation.cancel();
                        // The label's last part is the whole elapsed seconds of playback appended
                        // to the fixed hour and minute part.
                        time = sbminute+fromat.format(mp.getCurrentPosition()/1000);
                        startpossion = (int) animation.getAnimatedValue();
                        Log.i(TAG, startpossion + "");
                        popView.invalidate();
                    }
                });
            }else{
                // A reused animator only takes the new duration; its value range and listener
                // stay.
                animator.setDuration(duration * 1000);
            }
        }
    }

    public void onMediaControl(int  instruct){
        switch (instruct){
            case CANCLE:
                if (animator != null) animator.cancel();
                break;
            case PLAY:
                initAnima();
                // start() plays the animator from its beginning, so each PLAY moves the playhead
                // back to the left edge.
                if (animator != null) animator.start();
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触发拖动进度条功能
        if(list==null||list.size()==0||mp==null)
            return false;
        switch (event.getAction()){
            // Pausing the animator needs KitKat or later; on older versions only the player is
            // paused.
            case MotionEvent.ACTION_DOWN:
                mp.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    if (animator != null) animator.pause();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                // For example, x 540 with a left padding of 10 and widthdata 1060 gives 0.5; with
                // a 60 s duration, msec becomes 30 seconds, so both seeks go to 30000 ms.
                float scalce = (x-datapaddingleft)/widthdata;
                int msec = (int) (duration*scalce);
                if (animator != null) animator.setCurrentPlayTime(msec*1000);
                mp.seekTo(msec*1000);
                mp.resume();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    if (animator != null) animator.resume();
                }

                // The playhead is placed at the raw touch x rather than the animator's value.
                startpossion = (int) x;
                popView.invalidate();
                break;
            default:
                return super.onTouchEvent(event);
        }
        // Consuming DOWN is what lets this view receive the later UP that seeks.
        return true;
    }

}
