/*
 * Static helpers that keep the snore recorder's settings in the private SharedPreferences file
 * "snorerecord", one key per setting. Each save writes synchronously with commit, and each getter
 * returns a fixed default when its key is absent. saveSouping differs, storing a boolean under a
 * date key in a separate "suopin" file. isServiceWork reports whether a service with a given class
 * name is currently running.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import java.util.List;

public class Rec_SPUtils {
	
	//服务是否运行
	public static boolean isServiceWork(Context mContext, String serviceName) { 
		boolean isWork = false; 
		ActivityManager myAM = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE); 
		// Only the first 40 running services are checked and names are compared exactly, so
		// serviceName must be the full class name as the system reports it.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40); 
		if (myList.size() <= 0) { 
			return false; 
		} else { 
			for (int i = 0; i < myList.size(); i++) { 
				String mName = myList.get(i).service.getClassName(); 
				if (mName.equals(serviceName)) { 
					isWork = true; 
					break; 
				} 
			} 
			return isWork; 
		} 
	} 
	
	/*睡眠起床时间*/
	public static void saveSleepUpTime(Context mContext,long calendar) {
		SharedPreferences sp = mContext.getSharedPreferences("snorerecord",Context.MODE_PRIVATE);
		sp.edit().putLong("alarmtime", calendar).commit();
	}
	public static long getSleepUpTime(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("snorerecord",Context.MODE_PRIVATE);
		// 0 is returned when no wake-up time has been saved.
		return sp.getLong("alarmtime", 0L);
	}

	//保存睡眠类型
	public static void saveSleepType(Context c,int typeName) {
		// This is the same "snorerecord" file the alarm time uses.
		c.getSharedPreferences("snorerecord", Context.MODE_PRIVATE).edit().putInt("sleeptype", typeName).commit();
	}
	public static int getSleepType(Context c) {
		// -1 means no sleep type has been saved; getClearType uses the same default.
		return c.getSharedPreferences("snorerecord", Context.MODE_PRIVATE).getInt("sleeptype", -1);
	}
	
	//保存清理类型
	public static void saveClearType(Context c,int typeName) {
		c.getSharedPreferences("snorerecord", Context.MODE_PRIVATE).edit().putInt("cleartype", typeName).commit();
	}
	public static int getClearType(Context c) {
		return c.getSharedPreferences("snorerecord", Context.MODE_PRIVATE).getInt("cleartype", -1);
	}
	 
	//保存震动开关
	public static void saveIsVibration(Context mContext,boolean isChecked){
		mContext.getSharedPreferences("snorerecord",Context.MODE_PRIVATE).edit().putBoolean("isvibration", isChecked).commit();
	}
	public static boolean getIsVibration(Context c) {
		// Vibration defaults to off when never saved.
		return c.getSharedPreferences("snorerecord", Context.MODE_PRIVATE).getBoolean("isvibration", false);
	}
	
	//保存音量
	public static void saveVolume(Context mContext,int volume) {
		mContext.getSharedPreferences("snorerecord",Context.MODE_PRIVATE).edit().putInt("volume", volume).commit();
	}
	public static int getVolume(Context c) {
		AudioManager am= (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		// The alarm stream's level is scaled against 7 to 0–100; for example, 5 gives 71.
		int streamVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
		int current=(int) (100*(streamVolume/7f));
		// A saved volume always wins; the scaled alarm-stream level is used only as the fallback
		// when nothing has been saved.
		return c.getSharedPreferences("snorerecord", Context.MODE_PRIVATE).getInt("volume", current);
	}
	
	//保存闹钟
	public static void saveAlarm(Context mContext,String string) {
		mContext.getSharedPreferences("snorerecord",Context.MODE_PRIVATE).edit().putString("alarm", string).commit();
	}
	
	public static String getAlarm(Context mContext) {
		// null is returned when no alarm has been saved.
		return mContext.getSharedPreferences("snorerecord",Context.MODE_PRIVATE).getString("alarm", null);
	}
	
	//按日期保存布尔标记
	public static void saveSouping(Context mContext,boolean string,String date) {
		SharedPreferences sp = mContext.getSharedPreferences("suopin",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Each date is its own key, so flags for different dates coexist and saving the same date
		// again overwrites its flag.
		edit.putBoolean(date, string).commit();
	}
}
