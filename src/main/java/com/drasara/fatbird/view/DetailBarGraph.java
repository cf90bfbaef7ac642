/*
 * Draws time-based groups of bars into a cached bitmap and overlays a touch cursor with a time
 * popup. setBars stores the data and flags a full render. The next onDraw then sets margins in
 * init, draws the bars and the start and end labels into mFullImage, records each group's pixel
 * extent in list_map, and copies the result into mTwoImage. Each touch sets the cursor x and
 * requests a redraw, which copies mFullImage into a fresh mTwoImage and adds the line and a popup
 * labelled from list_map and DateUtil. mShouldUpdate selects between the two kinds of draw.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailBarGraph extends View {

    /**
     * Groups of bars drawn left to right; every group needs at least one entry, since its first
     * entry's name is read.
     */
    private List<ArrayList<Bar>> lists = new ArrayList<ArrayList<Bar>>();
    private List<ArrayList<Bar>> lists2 = new ArrayList<ArrayList<Bar>>();
    private Paint mPaint = new Paint();
    private Rect mRectangle = null;
    private boolean mShouldUpdate = false;
    private Context mContext = null;
    private boolean isShowmLine = false;
    /**
     * Value that fills usableHeight; larger values are clamped to full height.
     */
    private float maxValue = 1500;

    private String endTime;
    private String startTime;
    private int selectPadding;
    private float padding;
    /**
     * Cursor position in pixels, or -1 when no cursor popup is shown.
     */
    private float x;
    /**
     * mFullImage holds the rendered chart; mTwoImage is a copy with the touch line and popup on
     * top, and is what overlay draws show.
     */
    private Bitmap mFullImage, mTwoImage;
    private NinePatchDrawable popup = null;

    private float usableHeight;
    private float bottomPadding;
    private float leftPadding;
    private static final int AXIS_LABEL_FONT_SIZE = 12;
    private float barWidth = 1;
    private long total_time;//动作总时间
    /**
     * One map per group, whose keys start_time and end_time hold its left and right pixel x for
     * the popup lookup.
     */
    private List<HashMap<String, Integer>> list_map;
    private boolean flag = true;

    public DetailBarGraph(Context context) {
        super(context);
        mContext = context;
    }

    public DetailBarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Set the graph data and display
     */
    public void setBars(List<ArrayList<Bar>> lists, List<ArrayList<Bar>> lists2, String startTime, String endTime, float maxValue, long total_time) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.maxValue = maxValue;
        this.total_time = total_time;
        this.lists = lists;
        this.lists2 = lists2;
        list_map = new ArrayList<HashMap<String, Integer>>();
        // The flag makes the next onDraw re-render; postInvalidate may be called from any thread.
        mShouldUpdate = true;
        postInvalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas target) {
        if (mShouldUpdate) {
            // mShouldUpdate is already true here, so the render runs whenever the view has a size;
            // with zero width or height the flag stays set and the next draw tries again.
            if ((mFullImage == null || mShouldUpdate) && (getWidth() > 0) && (getHeight() > 0)) {

                mFullImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mFullImage);
                canvas.drawColor(0x00000000);
                // init must run first: it sets the margins and usableHeight that the bar layout
                // below reads.
                init(canvas);
                // Each render maps the groups afresh, one entry a group.
                list_map = new ArrayList<HashMap<String, Integer>>();
                int bars = 0;
                for (int i = 0; i < lists.size(); i++) {
                    bars += lists.get(i).size();
                }
                // Width of one bar slot: the space right of leftPadding, less the gaps between
                // groups, over total_time / 4 slots, capped at 2dp; padding is 0, so its terms
                // drop out. At density 3 with width 1080, two groups and total_time 1200: (1080 -
                // 150 - 60) / 300 = 2.9, under the cap of 6. For total_time below 4 the long
                // division gives 0, the float result is infinite, and the cap brings it to 2dp.
                barWidth = (getWidth() - leftPadding - (padding * 2) * bars - (lists.size() - 1)
                        * selectPadding) / (float) (total_time / 4);
                if (barWidth > mContext.getResources().getDisplayMetrics().density * 2) {
                    barWidth = mContext.getResources().getDisplayMetrics().density * 2;
                }

                mRectangle = new Rect();
                // n is the slot offset of the current group, summed from the spans of the groups
                // before it.
                long n = 0;
                for (int i = 0; i < lists.size(); i++) {
                    HashMap<String, Integer> map = new HashMap<String, Integer>();
                    ArrayList<Bar> mBars = lists.get(i);
                    for (int j = 0; j < mBars.size(); j++) {
                        Bar bar = mBars.get(j);
                        // count is the bar's slot from the chart's start: n plus the DateUtil
                        // count from the group's first name to this bar's name.
                        long count = n + DateUtil.getCount(mBars.get(0).getName(), bar.getName());
                        // The first and last entries only mark the group's extent in map and are
                        // not drawn; a one-entry group gets both keys from its single entry.
                        if (j == 0) {
                            System.out.println("scount : " + count);
                            map.put("start_time", (int) (barWidth * count + padding + padding * 2 * count + leftPadding + selectPadding * i));
                            if (mBars.size() == 1) {
                                map.put("end_time", (int) (barWidth * (count + 1) + padding + (padding * 2 * count) + leftPadding + selectPadding * i));
                            }
                        } else if (j == mBars.size() - 1) {
                            System.out.println("ecount : " + count);
                            map.put("end_time", (int) (barWidth * (count + 1) + padding + (padding * 2 * count) + leftPadding + selectPadding * i));
                        } else {
                            float mStep = 0.0f;
                            // mStep is the share of usableHeight the bar fills, clamped to 1 when
                            // the value passes maxValue.
                            if (bar.getValue() / maxValue > 1.0f) {
                                mStep = 1.0f;
                            } else {
                                mStep = bar.getValue() / maxValue;
                            }
                            // With padding 0 the left edge is leftPadding + barWidth * count +
                            // 20dp * i: count 10 in the second group with barWidth 2.9 at density
                            // 3 gives 150 + 29 + 60 = 239. The right edge reaches half a dp past
                            // the next slot's left edge.
                            mRectangle.set((int) (barWidth * count + padding + (padding * 2 * count) + leftPadding + selectPadding * i),// left
                                    (int) (getHeight() - bottomPadding - (usableHeight * mStep)),// top
                                    (int) (barWidth * (count + 1) + padding + (padding * 2 * count) + leftPadding + selectPadding * i + 0.5f * mContext.getResources().getDisplayMetrics().density),// right
                                    (int) (getHeight() - bottomPadding));// bottom
                            mPaint.setColor(bar.getColor());
                            mPaint.setAlpha(255);
                            // Zero values leave their slot empty.
                            if (bar.getValue() != 0) {
                                canvas.drawRect(mRectangle, mPaint);
                            }
                        }
                    }
                    list_map.add(map);
                    // Advances n by this group's span, from its first to its last name, so the
                    // next group starts after it.
                    n += DateUtil.getCount(mBars.get(0).getName(), mBars.get(mBars.size() - 1).getName());
                }


                // start and end time labels
                mPaint.setColor(Color.parseColor("#80130c0d"));
                mPaint.setStrokeWidth(1 * mContext.getResources().getDisplayMetrics().density);
                mPaint.setTextSize(18 * mContext.getResources().getDisplayMetrics().scaledDensity);

                // Both labels share a baseline 13sp above the bottom edge; the end label is
                // right-aligned 5sp from the right edge by measuring its width.
                int y = (int) (getHeight() - 13 * mContext.getResources().getDisplayMetrics().scaledDensity);
                int x = (int) (leftPadding + 5 * mContext.getResources().getDisplayMetrics().scaledDensity);
                canvas.drawText(startTime, x, y, mPaint);

                x = (int) (getWidth() - mPaint.measureText(endTime) - 5 * mContext.getResources().getDisplayMetrics().scaledDensity);
                canvas.drawText(endTime, x, y, mPaint);


                // Cleared only after a full render, so a draw without a size keeps the flag set.
                mShouldUpdate = false;
            }
            if (mFullImage != null) {
                target.drawBitmap(mFullImage, 0, 0, null);
                // Seeds mTwoImage with a plain copy, so overlay draws without a pending touch
                // still show the chart.
                mTwoImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mTwoImage);
                canvas.drawBitmap(mFullImage, 0, 0, null);
            }
        } else {
            // A touch before the first render has no chart to draw on yet.
            if (isShowmLine && mFullImage != null) {
                // A cursor in the left margin counts as no cursor: x becomes -1 and no popup is
                // drawn.
                if (x < leftPadding) {

                    x = -1;
                }
                // brush setting
                mPaint.setColor(Color.parseColor("#501e140f"));

                // Top end of the line, 10dp above the top of the bar area; the popup's bottom sits
                // on it.
                int endLoc = (int) (getHeight() - bottomPadding - usableHeight - 10 * mContext.getResources().getDisplayMetrics().density);
                // The overlay is rebuilt from mFullImage each time, so the previous line and popup
                // disappear.
                mTwoImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mTwoImage);
                canvas.drawBitmap(mFullImage, 0, 0, null);
                canvas.drawLine(x, getHeight() - bottomPadding, x, endLoc, mPaint);
                popup = (NinePatchDrawable) getResources().getDrawable(R.drawable.exercise_graph_pop);
                if (x != -1) {
                    float addpopXpadding = 5 * mContext.getResources().getDisplayMetrics().density;
                    float addpopYpadding = addpopXpadding;
                    mPaint.setColor(Color.parseColor("#ffffff"));
                    mPaint.setStrokeWidth(1 * mContext.getResources().getDisplayMetrics().density);
                    mPaint.setAntiAlias(true);
                    mPaint.setTextSize(12 * 1.2f * mContext.getResources().getDisplayMetrics().scaledDensity);

                    Rect rect = new Rect();
                    // Label from DateUtil.getAddHMTime for 4 * (x - leftPadding) / barWidth and
                    // startTime, used only to size the popup; the drawn label is computed below.
                    String str = DateUtil.getAddHMTime((long) (4 * (x - leftPadding) / barWidth), startTime);
                    mPaint.getTextBounds(str, 0, 1, rect);

                    // Half the popup's text box: half the first character's bounds plus half the
                    // full text width.
                    int halfWidth = (int) ((rect.right - rect.left) / 2 + mPaint.measureText(str) / 2);

                    int popupRight = (int) (x + halfWidth + addpopXpadding);
                    int popupLeft = (int) (x - halfWidth - addpopXpadding);
                    int textX = (int) (x - halfWidth);
                    int textY = (int) (endLoc - addpopYpadding);

                    // Keeps the popup inside the view, flush with the right edge or with
                    // leftPadding; the left check runs second, so it wins if both overflow.
                    if (x + halfWidth + addpopXpadding > getWidth()) {
                        popupRight = getWidth();
                        popupLeft = (int) (getWidth() - halfWidth * 2 - addpopYpadding * 2);
                        textX = (int) (getWidth() - addpopXpadding - halfWidth * 2);
                    }

                    if (x - halfWidth - addpopXpadding < leftPadding) {

                        popupRight = (int) (leftPadding + halfWidth * 2 + addpopXpadding * 2);
                        popupLeft = (int) leftPadding;
                        textX = (int) (leftPadding + addpopYpadding);
                    }

                    popup.setBounds(popupLeft, (int) (endLoc - (rect.bottom - rect.top) - 2 * (addpopYpadding)), popupRight, endLoc);
                    popup.draw(canvas);

                    String s = null;
                    float from = leftPadding;
                    // Inside a group's extent the label is that group's first bar name plus the
                    // time from the group's start. In a gap between groups it is the previous
                    // group's last name. Later groups override earlier matches, and startTime plus
                    // the time from the chart's start is used when nothing matches.
                    for (int i = 0; i < list_map.size(); i++) {
                        System.out.println(list_map.get(i).get("start_time") + ":" + list_map.get(i).get("end_time"));
                        if (x >= (list_map.get(i).get("start_time")) && x <= list_map.get(i).get("end_time")) {
                            s = lists.get(i).get(0).getName();
                            from = list_map.get(i).get("start_time");
                        } else if (i > 0 && x > list_map.get(i - 1).get("end_time") && x < list_map.get(i).get("start_time")) {
                            s = lists.get(i - 1).get(lists.get(i - 1).size() - 1).getName();
                            from = x;
                        }
                    }
                    if (s == null) {
                        s = startTime;
                    }
                    // from is the group's start_time inside a group and x in a gap, so a gap shows
                    // the previous group's last name with no added time.
                    canvas.drawText(DateUtil.getAddHMTime((long) (4 * (x - from) / barWidth), s), textX, textY, mPaint);
                } else {
                    popup.setBounds(0, 0, 0, 0);
                }
                // Cleared so later redraws without a new touch reuse mTwoImage as drawn.
                isShowmLine = false;
            }
            if (mTwoImage != null) {
                target.drawBitmap(mTwoImage, 0, 0, null);
            }
        }


    }

    private void init(Canvas canvas) {
        // padding is 0, so the padding terms in the bar layout add nothing.
        padding = (0f * mContext.getResources().getDisplayMetrics().density);
        // 每个柱形图间的间隔
        selectPadding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        bottomPadding = 40f * mContext.getResources().getDisplayMetrics().density;
        leftPadding = mContext.getResources().getDisplayMetrics().density * 50;

        // Bars grow upward from bottomPadding into a band ending 50dp below the top; at density 3
        // and height 900, usableHeight is 900 - 120 - 150 = 630 and touches count between y 150
        // and 780.
        usableHeight = getHeight() - bottomPadding - 50 * mContext.getResources().getDisplayMetrics().density;
        touch_end_height = getHeight() - bottomPadding;
        touch_start_height = touch_end_height - usableHeight;
        mPaint.setColor(Color.parseColor("#25100b09"));
        mPaint.setStrokeWidth(1 * mContext.getResources().getDisplayMetrics().density / 2);
        mPaint.setAntiAlias(true);
        // 最高值100的线
        canvas.drawLine(0, 50 * mContext.getResources().getDisplayMetrics().density, getWidth(), 50 * mContext.getResources().getDisplayMetrics().density, mPaint);
        // 一半高度50的线
        canvas.drawLine(0, (50 * mContext.getResources().getDisplayMetrics().density) + (usableHeight / 2), getWidth(), (50 * mContext.getResources().getDisplayMetrics().density) + (usableHeight / 2), mPaint);
        // 底部线
        canvas.drawLine(0, getHeight() - bottomPadding, leftPadding, getHeight() - bottomPadding, mPaint);
        mRectangle = new Rect();
        // 底部框
        mPaint.setColor(Color.parseColor("#40a48a79"));
        mRectangle.set(0, (int) (getHeight() - bottomPadding), getWidth(), getHeight());
        canvas.drawRect(mRectangle, mPaint);
        // 边框
        mRectangle = new Rect();
        mPaint.setColor(Color.parseColor("#101e140f"));
        mRectangle.set(0, (0), (int) leftPadding, (int) (getHeight() - bottomPadding));
        canvas.drawRect(mRectangle, mPaint);
    }


    /**
     * Vertical band in which touches move the cursor; both stay 0 until the first render, so
     * before then any touch with y above 0 clears x.
     */
    private float touch_start_height;
    private float touch_end_height;
    /**
     * Hold the down position and time, then after release the drag distance and duration; they are
     * only printed.
     */
    float dragDistance = 1;
    long time = 1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flag) {
            flag = false;
        }
        // Outside the band the cursor is cleared; inside, a drag moves it and lifting the finger
        // clears it.
        if (event.getY() > touch_end_height || event.getY() < touch_start_height) {
            x = -1;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragDistance = event.getX();
                    time = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    x = -1;
                    dragDistance = event.getX() - dragDistance;
                    time = System.currentTimeMillis() - time;
                    flag = true;
                    System.out.println(dragDistance + "=========" + time);
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = event.getX();
                    break;

                default:
                    break;
            }
        }
        // Every event, including ones that clear x, requests an overlay draw, and returning true
        // keeps the gesture coming to this view.
        isShowmLine = true;
        postInvalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sends every event straight to onTouchEvent, so this view consumes all touches it
        // receives.
        return onTouchEvent(ev);
    }

    /**
     * Set this to force a re-render on the next onDraw pass.
     */
    public void setTruemShouldUpdate() {
        mShouldUpdate = true;
        postInvalidate();
    }

    public void setOnBarClickedListener(OnBarClickedListener l) {
    }

    public interface OnBarClickedListener {
        public void onClick(int position);
    }


    /**
     * Clean up memory when view is removed from window
     */
    @Override
    protected void onDetachedFromWindow() {
        // Only mFullImage is recycled here; it is rendered again at the next draw.
        if (mFullImage != null) {
            mFullImage.recycle();
            mFullImage = null;
            mShouldUpdate = true;
        }
        super.onDetachedFromWindow();
    }

}
