/*
 * Runs the screen shown while a night's snoring is recorded. It keeps the device awake, starts the
 * recording service if it is not already running, draws a live HH:MM clock from digit images and
 * schedules an RTC_WAKEUP alarm for the stored wake-up time. When that alarm's broadcast arrives,
 * the receiver vibrates and plays an alarm sound from assets. Sliding the SlideLayout stops both
 * and ends the session. A session longer than Time is announced over EventBus and uploaded; a
 * shorter one is announced as an error, its rows and audio files are deleted, and the activity
 * closes.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.upload.UpLoadService;
import com.drasara.fatbird.db.RecEnvelopeDB;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.SDCardUtils;
import com.drasara.fatbird.view.SlideLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Rec_SleepActivity extends BaseActivity {

	// 最短有效录音时长：30分钟
	private int Time = 30 * 60 * 1000;
	/**
	 * Ids read from the three tables in onCreate, before this activity starts the recording
	 * service; deleteData hands them to each table's deleteOfId when a session is too short to
	 * keep.
	 */
	private long lastIdRecEnvelopeDB;
	private long lastIdRecSnoreMinuteDB;
	private long lastIdRecSnoreDB;
	private int load;
	/**
	 * Session start in epoch milliseconds, set in initData; the slide handler compares the time
	 * elapsed since it against Time.
	 */
	private long sleeptime;
	private ImageView hour1;
	private ImageView hour2;
	private ImageView minute1;
	private ImageView minute2;
	private MediaPlayer alarmPlayer;
	private PowerManager.WakeLock wakeLock;
	private Vibrator vibrator;
	private SlideLayout slidelayout;
	private Calendar calendar;
	private TextView Timetext;
	private PowerManager powerManager;
	SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);

	private String TAG="Rec_SleepActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();

		// Keeps the screen from turning off while this activity is in front, so the clock and
		// slide control stay visible.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 1f;
		getWindow().setAttributes(lp);
		
		// Hardware volume keys adjust the alarm stream, the stream the wake-up sound is meant for,
		// while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_ALARM);
		setContentView(R.layout.rec_sleepactivity);
		calendar = Calendar.getInstance();
		// Wake-up time from preferences with seconds zeroed, so the alarm fires at the start of
		// the chosen minute.
		calendar.setTimeInMillis(Rec_SPUtils.getSleepUpTime(mContext));
		calendar.set(Calendar.SECOND, 0);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		initView();
		initData(calendar);
		clockHandler.sendEmptyMessage(1);
		// Read before startRecoder below is called.
		lastIdRecSnoreDB = new RecSnoreDB(mContext).getLastId();
		lastIdRecSnoreMinuteDB =new RecSnoreMinuteDB(mContext).getLastId();
		lastIdRecEnvelopeDB =new RecEnvelopeDB(mContext).getLastId();
		if (!SDCardUtils.sdCardAvailable()) {
			showText(R.string.sderror);
		} else {
			String serviceName = "com.drasara.fatbird.app.prodect.rcordersnore.Rec_SoundRecordService";
			// Starts the service only when no service with this class name is running, so
			// recreating the activity leaves an ongoing recording alone.
			if (!Rec_SPUtils.isServiceWork(mContext, serviceName)) {
				startRecoder();
			}
		}
		// A partial wake lock keeps the CPU running after the screen turns off; it is released
		// when the slide completes or in onDestroy.
		acquireWakeLock();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys id1 to id3 hold the three ids captured in onCreate.
		outState.putLong("id1", lastIdRecSnoreDB);
		outState.putLong("id2", lastIdRecSnoreMinuteDB);
		outState.putLong("id3", lastIdRecEnvelopeDB);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		Timetext = (TextView) f(R.id.textView2);
		hour1 = (ImageView) f(R.id.rec_timehour1);
		hour2 = (ImageView) f(R.id.rec_timehour2);
		minute1 = (ImageView) f(R.id.rec_timeminute1);
		minute2 = (ImageView) f(R.id.rec_timeminute2);
		slidelayout = (SlideLayout) f(R.id.linearLayout8);
		slidelayout.setonMoveCompleteListener(monMoveCompleteListener);
	}

	/**
	 * Clears a discarded short session: rows of RecSnoreDB and RecEnvelopeDB for the captured ids,
	 * then each audio file that RecSnoreMinuteDB lists under FileUtils.getAudioPath(), and last
	 * the minute rows themselves.
	 */
	private void deleteData() {
		new RecSnoreDB(mContext).deleteOfId(lastIdRecSnoreDB);
		new RecEnvelopeDB(mContext).deleteOfId(lastIdRecEnvelopeDB);
		RecSnoreMinuteDB mb = new RecSnoreMinuteDB(mContext);
		// File names are read before mb.deleteOfId runs at the end, because they come from those
		// same minute rows.
		List<String> list = mb.getPathOfId(lastIdRecSnoreMinuteDB);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String path = FileUtils.getAudioPath() + "/" + list.get(i);
				File f = new File(path);
				if (f.exists()) {
					f.delete();
				}
			}
		}
		mb.deleteOfId(lastIdRecSnoreMinuteDB);
	}

	private void initData(Calendar calendar) {
		// The session clock starts here, when the screen opens, not at the wake-up time.
		sleeptime = System.currentTimeMillis();
		Date date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		String dates = sdf.format(date);
		Timetext.setText(dates);

		clockHandler.sendEmptyMessage(1);
		// The receiver is registered before the alarm is scheduled, so the broadcast is heard
		// whenever it fires; onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter("snorecirclebroadcase.alarm"));
		// 创建AlarmManager对象,控制定时服务
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The alarm broadcasts the same action string the receiver listens for; RTC_WAKEUP wakes
		// the device at the wall-clock time held in calendar.
		PendingIntent in = PendingIntent.getBroadcast(mContext, 0, new Intent("snorecirclebroadcase.alarm"), 0);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), in);

	}


	@SuppressLint("HandlerLeak")
	Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			// Each field splits into tens and units. At 07:45, hour 7 gives digits 0 and 7, and
			// minute 45 gives 4 and 5.
			hour1.setImageResource(getResId(hour / 10));
			hour2.setImageResource(getResId(hour % 10));
			minute1.setImageResource(getResId(minute / 10));
			minute2.setImageResource(getResId(minute % 10));
			clockHandler.sendEmptyMessageDelayed(1, 100);
		};
	};

	/**
	 * Fired by the alarm set in initData; the vibration and sound it starts keep going until the
	 * slide handler stops them.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "录音到了设置时间了" + Calendar.getInstance().toString());
			try {
				boolean isVibration = Rec_SPUtils.getIsVibration(mContext);
				if (isVibration) {
					if (vibrator == null) {
						vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					}
					long[] pattern = { 500, 800, 800, 1200 }; // 等待时间 震动时间
					// The pattern is 500 ms wait, 800 ms on, 800 ms wait, 1200 ms on; repeat index
					// 2 then loops the last wait/on pair until cancel() is called.
					vibrator.vibrate(pattern, 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String alarmname = Rec_SPUtils.getAlarm(mContext);
				// With no saved choice, the first file in assets/alarm is used; if that folder is
				// empty there is no sound, though vibration may already be running.
				if (alarmname == null) {
					String[] list = getResources().getAssets().list("alarm");
					if (list != null && list.length > 0) {
						alarmname = list[0];
					} else {
						return;
					}
				}
				AssetFileDescriptor afd = getResources().getAssets().openFd("alarm/" + alarmname);
				if (alarmPlayer == null) {
					alarmPlayer = new MediaPlayer();
				} else {
					// A player left from an earlier alarm is reset to idle so that setDataSource
					// can be called on it again.
					alarmPlayer.reset();
				}
				alarmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});

				// The stored volume is a percentage: 60 becomes 0.6 for both channels.
				float volume = Rec_SPUtils.getVolume(mContext) / 100F;
				alarmPlayer.setVolume(volume, volume);
				alarmPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// Preparation is asynchronous, and playback begins in the OnPreparedListener
				// above.
				alarmPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs when the slide gesture completes: silences the alarm, releases the wake lock, then
	 * keeps or discards the session.
	 */
	SlideLayout.onMoveCompleteListener monMoveCompleteListener = new SlideLayout.onMoveCompleteListener() {
		@Override
		public void onMoveComplete(MotionEvent event) {
			if(alarmPlayer!=null){
				alarmPlayer.reset();
				alarmPlayer.release();
				alarmPlayer = null;
			}
			if(vibrator!=null){
				vibrator.cancel();
			}
			releaseWakeLock();
			
			// Example: started at 23:00 and slid at 23:20 gives 20 minutes, which is not above
			// Time, so the session is discarded; exactly 30 minutes is also discarded.
			if (( System.currentTimeMillis() - sleeptime  ) > Time) {
				EventBus.getDefault().post("stopsoundrecording");
                Rec_ResultPop pop=new Rec_ResultPop(mContext, 100);
                pop.show();
                updateDetails();
				Log.i(TAG, "录音超过30分钟");
			} else {
				EventBus.getDefault().post("stopsoundrecordingerror");
				// Deletion runs on a worker thread after a 200 ms pause, so the UI thread is not
				// blocked and the toast below appears at once.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
							deleteData();
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				showText(R.string.lybgc);
			}
		}
	};

	/**
	 * Maps a digit 0 to 9 to its clock image; any other value returns 0.
	 */
	private int getResId(int digit) {
		int resId = 0;
		switch (digit) {
		case 0:
			resId = R.drawable.time0;
			break;
		case 1:
			resId = R.drawable.time1;
			break;
		case 2:
			resId = R.drawable.time2;
			break;
		case 3:
			resId = R.drawable.time3;
			break;
		case 4:
			resId = R.drawable.time4;
			break;
		case 5:
			resId = R.drawable.time5;
			break;
		case 6:
			resId = R.drawable.time6;
			break;
		case 7:
			resId = R.drawable.time7;
			break;
		case 8:
			resId = R.drawable.time8;
			break;
		case 9:
			resId = R.drawable.time9;
			break;
		}
		return resId;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and a hint is shown instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 窗体不应该被退出
			showText(R.string.qhdtz);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void acquireWakeLock() {
		// A lock is created only once; later calls do nothing while one exists.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, this.getClass()
							.getCanonicalName());
			if (wakeLock != null) {
				Log.i(TAG, "call acquireWakeLock");
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			Log.i(TAG, "call releaseWakeLock");
			wakeLock.release();
			// Cleared so that acquireWakeLock can create a new lock later.
			wakeLock = null;
		}
	}

	private void updateDetails(){
		// Asks UpLoadService, through this action, to upload the kept session's data.
		Intent in=new Intent(mContext, UpLoadService.class);
		in.setAction("snorecircleupload.recsnoredata");
		startService(in);
	}

	private void startRecoder() {
		startService(new Intent(mContext, Rec_SoundRecordService.class));
	}
	
	 @Override
	 protected void onRestoreInstanceState(Bundle savedInstanceState) {
		 super.onRestoreInstanceState(savedInstanceState);
	 }

	private boolean isScreenOn=false;
@Override
protected void onDestroy() {
	// Teardown undoes what onCreate set up: the wake lock, the alarm receiver and the clock loop's
	// pending messages.
	releaseWakeLock();
	unregisterReceiver(receiver);
	clockHandler.removeMessages(1);
	super.onDestroy();
}

}
