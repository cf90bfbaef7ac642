/*
 * Snaps a list so that when scrolling comes to rest, its first visible row lines up with the
 * list's top. It also fades two images in each row according to the row's place on screen. Scroll
 * callbacks drive both: every scroll event reapplies the fade through setItem, and the idle state
 * picks a direction and starts the snap. From KitKat on, the snap is a chain of Handler messages
 * that each move the list a few pixels; earlier versions use one smooth scroll.
 */
package com.drasara.fatbird.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;

public class AutoStopListView extends ListView {
    /**
     * Height of the first visible row, read each time scrolling stops; half of it is the snap
     * threshold.
     */
    private int height;
    private int offsetDp = 3;

    private int offsetPx;



    public AutoStopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(scrollListener);
        // Rounds 3dp to pixels: at density 2.0, 3 * 2.0 + 0.5 = 6.5, which truncates to 6.
        offsetPx = (int) (offsetDp * CurrentApp.density + 0.5);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }


    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_IDLE:
                    View first = AutoStopListView.this.getChildAt(0);
                    // No rows (the data was cleared): nothing to snap.
                    if (first == null) break;
                    // A row more than half hidden snaps forward to the next row, otherwise back to
                    // itself: with height 100, top -60 is below -50 and sends message 3, while top
                    // -40 sends message 4.
                    int top = first.getTop();
                    height = first.getHeight();
                    // scrollListBy exists only from API 19, so older devices fall back to
                    // smoothScrollToPositionFromTop over 2000 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (top < -height / 2) {
                            // Dropping pending messages of the same kind first keeps a single step
                            // chain running.
                            handler.removeMessages(3);
                            handler.sendEmptyMessage(3);

                        } else {
                            handler.removeMessages(4);
                            handler.sendEmptyMessage(4);
                        }

                    } else {
                        int index = AutoStopListView.this.getFirstVisiblePosition();
                        if (top < -height / 2) {
                            AutoStopListView.this.smoothScrollToPositionFromTop(index + 1, 0, 2000);

                        } else {
                            AutoStopListView.this.smoothScrollToPositionFromTop(index, 0, 2000);
                        }

                    }

                    break;
                case SCROLL_STATE_TOUCH_SCROLL:

                    break;

            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Reapplies the fade on every scroll event so it follows the rows as they move.
            AutoStopListView.this.setItem();
        }
    };



    /**
     * Messages come only from the idle case above: 3 moves content up so the next row reaches the
     * top, and 4 moves it down so the current row returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message moves the list at most offsetPx and then posts itself again, until the
            // first child's top is exactly 0, or until the list can't move (at one of its ends).
            if (AutoStopListView.this.getChildCount() != 0) {
                View view = AutoStopListView.this.getChildAt(0);
                int top = view.getTop();
                if (msg.what == 3) {
                    if (top == 0) {
                        handler.removeMessages(3);

                    } else {
                        // Steps of offsetPx push the half-hidden row off the top; once the next
                        // row is first and its top is within offsetPx of 0, scrollListBy(top)
                        // closes what is left.
                        if (top < -offsetPx) {
                            scrollListBy(offsetPx);
                        } else {
                            scrollListBy(top);
                        }

                        if (AutoStopListView.this.getChildAt(0) != view || view.getTop() != top)
                            handler.sendEmptyMessage(3);
                    }
                } else if (msg.what == 4) {
                    if (top == 0) {
                        handler.removeMessages(4);
                    } else {
                        // From top -20 with offsetPx 6, steps of 6 give -14, -8 and -2, then
                        // scrollListBy(-2) lands on 0.
                        if (top < -offsetPx  ) {
                            scrollListBy(-offsetPx);
                        } else {
                            scrollListBy(top);
                        }

                        if (AutoStopListView.this.getChildAt(0) != view || view.getTop() != top)
                            handler.sendEmptyMessage(4);
                    }
                }

            }


        }
    };

    public void setItem() {
        // Alpha peaks at 1.0 for entry 3 and falls off on both sides. posion shifts the lookup by
        // one when the first row is fully shown: with top -20 the fourth child (i = 3) gets 1.0,
        // and with top 0 the third child does. i + posion must stay below 7, so at most seven
        // children fit, or six when posion is 1. Each row must contain imageView1 and imageView2.
        float[] arrays = {0.1F, 0.2F, 0.5F, 1.0F, 0.5F, 0.2F, 0.1F};
        int posion = 0;
        if (getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
            posion = 1;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.findViewById(R.id.imageView1).setAlpha(arrays[i + posion]);

                child.findViewById(R.id.imageView2).setAlpha(arrays[i + posion]);
            }

        }
    }
}
