/*
 * Reads and writes, under the key "time" in the private "snorerecord" preferences, the date of the
 * last recording uploaded. Up_RecSnoreMedia reads it to choose which dates to upload and saves
 * each date once its files are sent. An empty string is returned when none has been saved.
 */
package com.drasara.fatbird.app.upload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 描述：定义保存分享数据的工具类
 *
 */
public class ShareUtils {
	
	/**
	 * 获取上次同步录音文件的日期
	 * @param c
	 * @return
	 */
	public static String getLastSyncSnoreMediaDate(Context c) {
		SharedPreferences sp=c.getSharedPreferences("snorerecord", Context.MODE_PRIVATE);
		return sp.getString("time", "");
	}
	/**
	 * 保存时间
	 * @param c
	 * @param time
	 */
	public static void saveLastSyncSnoreMediaDate(Context c,String time) {
		SharedPreferences sp=c.getSharedPreferences("snorerecord", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("time", time);
		edit.commit();
	}	
}
