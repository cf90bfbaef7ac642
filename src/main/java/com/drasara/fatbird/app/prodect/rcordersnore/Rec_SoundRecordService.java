/*
 * Records audio in back-to-back segments until a stored end time, then plays the default
 * notification sound and stops itself. onCreate reads the end time, starts the first segment and
 * schedules handler message 1 after lenght milliseconds. Each time that message fires while the
 * end time is still ahead, the handler reschedules itself, closes the current segment, opens a new
 * one named after the user id and current time, and appends a timestamp to a log file. String
 * events posted on EventBus end the cycle early, and onDestroy cancels pending messages and stops
 * recording.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.utils.AudioRecordUtils;
import com.drasara.fatbird.utils.DateUtil;
import com.drasara.fatbird.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

// 进行定时录音
public class Rec_SoundRecordService extends Service {
	private AJMediaRecord mr;
	/**
	 * Wall-clock time in milliseconds; segments keep being started while
	 * System.currentTimeMillis() is below it.
	 */
	private long endtime;
	/**
	 * Stays 0 when no user is logged in, so segment names then start with "0-".
	 */
	private long userid;
	private String TAG = "Rec_SoundRecordService";
	private AudioRecordUtils audioUtil;
	/**
	 * Segment length in milliseconds: 60000 gives one-minute files and one handler tick per
	 * minute.
	 */
	private int lenght = 60000;
	/**
	 * Grows by one timestamp and a dash on every tick and is only printed.
	 */
	String timestr = "";
	Context mContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	};

	@Override
	public void onCreate() {
		EventBus.getDefault().register(this);
		mContext = this;
		if (CurrentApp.user != null)
			userid = CurrentApp.user.getId();
		endtime = Rec_SPUtils.getSleepUpTime(mContext);
		// The first segment starts before the log file is opened below, which is why the handler
		// checks the log file for null.
		startRecord();
		acquireWakeLock();
		super.onCreate();
		try {
			// If the log file cannot be opened the field stays null and ticks skip logging.
			mRandomAccessFilelog = new RandomAccessFile(new File(FileUtils.getLogFilePath(DateUtil
					.getCurrentDateymdhms()+"分钟调用.log")), "rw");
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private void startRecord() {
		// The utility is created once and reused for every segment, and it is also given han.
		if(null==audioUtil){
			audioUtil = new AudioRecordUtils(mContext,han, (int) userid);
		}
		audioUtil.startRecord(userid+"-"+DateUtil.getDatatime());
		// Removing any pending message first leaves only one tick scheduled if startRecord runs
		// again.
		han.removeMessages(1);
		han.sendEmptyMessageDelayed(1, lenght);
	}
	RandomAccessFile mRandomAccessFilelog;
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			timestr+=(System.currentTimeMillis()+"-");
			System.out.println(timestr);
			if (endtime > System.currentTimeMillis()) {
				// Rescheduling before restarting the recorder keeps ticks lenght apart regardless
				// of how long the stop and start take.
				han.sendEmptyMessageDelayed(1, lenght);
				stopAudioRecord();
				audioUtil.startRecord(userid+"-"+DateUtil.getDatatime());
				
				try {
					if (mRandomAccessFilelog!= null)
						mRandomAccessFilelog.write((DateUtil.getCurrentDateymdhms()
								+ "\n").getBytes());
				} catch (IOException e) {
					e.printStackTrace();
					
				}
			} else {
				// Once the end time has passed, the sound signals completion and no further tick
				// is scheduled.
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(
						getApplicationContext(), notification);
				r.play();
				stopAudioRecord();
				stopSelf();
			}

			System.out.println("是不是要停");
		};
	};

	/**
	 * Called by EventBus on the main thread for String events; both recognised strings stop the
	 * segment, cancel the next tick and stop the service, differing only in the log line, and any
	 * other string is ignored.
	 */
	public void onEventMainThread(String s) {
		if ("stopsoundrecording".equals(s)) {
			stopAudioRecord();
			han.removeMessages(1);
			stopSelf();
			Log.i(TAG, "录音完成");
		} else if ("stopsoundrecordingerror".equals(s)) {
			// 录音没用足够 已取消保存录音
			stopAudioRecord();
			han.removeMessages(1);
			stopSelf();
			Log.i(TAG, "录音时间过短");
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "录音服务Destroy哒");
		releaseWakeLock();
		// Stopped from outside before the end time, the cycle ends here too.
		EventBus.getDefault().unregister(this);
		han.removeMessages(1);
		stopAudioRecord();
		super.onDestroy();
	}

	public void pauseAudioRecord() {
		audioUtil.pauseRecord();
	}

	public void stopAudioRecord() {
		pauseAudioRecord();
		audioUtil.stopRecord();
	}

	private PowerManager.WakeLock wakeLock;

	private PowerManager pm;

	private void releaseWakeLock() {

		if (wakeLock != null && wakeLock.isHeld()) {
			Log.i(TAG, "call releaseWakeLock");
			wakeLock.release();
			wakeLock = null;
		}

	}

	/**
	 * Creates and acquires the lock only once; a partial wake lock keeps the CPU on with the
	 * screen off, so delayed handler messages keep firing during a long recording.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, getClass()
							.getCanonicalName());
			if (null != wakeLock) {
				Log.i(TAG, "call acquireWakeLock");
				wakeLock.acquire();
			}
		}
	}

}
