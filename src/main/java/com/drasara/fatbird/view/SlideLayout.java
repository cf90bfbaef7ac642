/*
 * Lets the user drag this layout's content sideways with a finger. On release, a long rightward
 * drag is reported to an onMoveCompleteListener; any other drag scrolls back to the start. downx
 * is set on ACTION_DOWN, and recentx also advances on each move.
 */
package com.drasara.fatbird.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.drasara.fatbird.CurrentApp;

public class SlideLayout extends LinearLayout {

	float downx;
	float recentx = 0;
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			Message m =new Message();
			if (msg.arg1 > 100) {
				scrollTo(msg.arg1 - 100, 0);
				m.arg1 = msg.arg1;
				m.what = 1;
				han.sendMessageDelayed(m, 100);
			} else {
				m.arg1 = msg.arg1;
				m.what = 1;
				han.sendMessageDelayed(m, 100);

				han.removeMessages(1);
				scrollTo(msg.arg1, 0);
			}
		};
	};

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	onMoveCompleteListener monMoveCompleteListener;

	public void setonMoveCompleteListener(onMoveCompleteListener listener) {
		this.monMoveCompleteListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recentx = event.getX();
			downx = recentx;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float deltax = x - recentx;
			// Scrolling by the negative delta makes the content follow the finger: a 20px move
			// right shifts the content 20px right.
			scrollBy((int) (-deltax), 0);
			recentx = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The drag is measured to the last move position, and only a rightward drag past a
			// third of CurrentApp.device_w counts, e.g. 360 for 1080. When the listener is called,
			// the layout stays scrolled.
			if (recentx - downx > CurrentApp.device_w / 3) {
				if (monMoveCompleteListener != null) {
					monMoveCompleteListener.onMoveComplete(event);
				}
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		// Claiming every event keeps the rest of the gesture coming here.
		return true;
	}

	public interface onMoveCompleteListener {
		public void onMoveComplete(MotionEvent event);
	}
}
