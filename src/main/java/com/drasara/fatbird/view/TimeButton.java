/*
 * Turns a Button into a countdown. A click runs any caller listener, disables the button and ticks
 * once a second until the length runs out, then re-enables it with the before text. The
 * java.util.Timer runs on its own thread and only posts to han, whose handleMessage changes text
 * and time on the thread that built the view. onDestroy and onCreate save and restore the
 * remaining time through the static CurrentApp.map, so a recreated button resumes counting.
 */
package com.drasara.fatbird.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener {

	private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
	private String textafter ="秒后重新获取~";
	private String textbefore = "点击获取验证码~";
	private final String TIME = "time";
	private final String CTIME = "ctime";
	private Timer t;
	private TimerTask tt;
	private long time;
	Map<String, Long> map = new HashMap<String, Long>();
	private final String TAG = "TimeButton";
	private onTimeChangeLinsener monTimeChangeLinsener;
	private OnClickListener mOnclickListener;

	@SuppressLint("HandlerLeak")
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			// Text shows the value before the decrement, so a 60000 ms run shows 60 down to 0 and
			// resets on the tick that takes time to -1000; the listener also receives that -1000.
			TimeButton.this.setText(time / 1000 + textafter);
			time -= 1000;
			if (time < 0) {
				setBackgroundResource(R.drawable.log_requestcodeselector);
				setEnabled(true);
				setText(textbefore);
				clearTimer();
			}
			
			if(monTimeChangeLinsener!=null){
				monTimeChangeLinsener.onTimeChange(TimeButton.this, time);
			}
		};
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		onCreate();
	}

	public TimeButton(Context context) {
		super(context);
		setOnClickListener(this);
		onCreate();
	}

	public void setonTimeChangeLinsener(onTimeChangeLinsener listener) {
		this.monTimeChangeLinsener = listener;
	}
	
	public interface onTimeChangeLinsener {
		void onTimeChange(TimeButton btn, long time);
	}

	private void initTimer() {
		// A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once, so
		// both are built fresh for each countdown.
		clearTimer();
		time = lenght;
		t = new Timer();
		tt = new TimerTask() {
			@Override
			public void run() {
				han.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Also true before any countdown, while time is still 0.
	 */
	public boolean getTimeComplete() {
		return time <= 0;
	}

	private void clearTimer() {
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
		if (t != null) {
			t.cancel();
		}
		t = null;
	}

	/**
	 * Only the button itself is registered with the platform. Any other listener is held and
	 * called from onClick, so callers cannot replace the countdown.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			mOnclickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
		initTimer();
		this.setText(time / 1000 + textafter);
		this.setBackgroundResource(R.drawable.yzf1);
		this.setEnabled(false);
		// The first tick fires at once, then every 1000 ms.
		t.schedule(tt, 0, 1000);
	}

	public void onDestroy() {
		if (CurrentApp.map == null) {
			CurrentApp.map = new HashMap<String, Long>();
		}
		// The remaining time is stored with the wall-clock moment it was saved.
		CurrentApp.map.put(TIME, time);
		CurrentApp.map.put(CTIME, System.currentTimeMillis());
		clearTimer();
		Log.i(TAG, "onDestroy");
	}

	public void onCreate() {
		Log.i(TAG, "" + CurrentApp.map);
		if (CurrentApp.map != null && CurrentApp.map.size() > 0) {
			// Elapsed time minus the saved remaining time; e.g. 40000 ms left and 15000 ms since
			// saving give -25000, so the countdown resumes at 25 s. Clearing the map makes the
			// restore happen once.
			long time = System.currentTimeMillis() - CurrentApp.map.get(CTIME) - CurrentApp.map.get(TIME);
			CurrentApp.map.clear();
			if (time <= 0) {//时间没走完
				initTimer();
				this.time = Math.abs(time);
				t.schedule(tt, 0, 1000);
				this.setText(this.time / 1000 + textafter);
				this.setEnabled(false);
			}
		}
	}

	public TimeButton setTextAfter(String text1) {
		this.textafter = text1;

		return this;
	}

	/**
	 * The new text is also shown at once, while setLenght only affects the next countdown.
	 */
	public TimeButton setTextBefore(String text0) {
		this.textbefore = text0;
		this.setText(textbefore);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}
}
