/*
 * Records microphone audio as AMR-NB files, making one new file per start, named by the current
 * millisecond time, in one folder per night. Start and stop are synchronized and share the
 * recorder and file fields. Stop either resets the recorder and keeps the file, or releases the
 * recorder and deletes this recording along with later ones.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.drasara.fatbird.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AJMediaRecord{
	private MediaRecorder mMediaRecorder;
	private String TAG = AJMediaRecord.class.getSimpleName();
	private File file;
	private Context context;
	public AJMediaRecord(Context context){
		this.context=context;
	}
	public synchronized void startRecordAndFile() {
		try {
			createMediaRecord();
			// prepare needs the source, format, encoder and output path set in that order, which
			// createMediaRecord does.
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "启动录制失败");
		}
	}


	public synchronized String stopRecordAndFile(boolean isdelete) {
		if(isdelete){
			close();
			if(file!=null && file.exists()){
				// Deletes every file in the folder whose numeric name is above the stored time,
				// then the current file. A name that is not a number makes parseLong throw.
				long time=Rec_SPUtils.getSleepUpTime(context);
				File[] list=file.getParentFile().listFiles();
				for (int i = 0; i < list.length; i++) {
					// file names are "<timestamp>.amr"
					String name=list[i].getName();
					int dot=name.lastIndexOf('.');
					long cur=Long.parseLong(dot>0?name.substring(0,dot):name);
					if(cur>time){
						list[i].delete();						
					}
				}
				file.delete();
			}
		}else{
			reset();
		}
		// Null when reset dropped a file that got no audio.
		return file == null ? null : file.getAbsolutePath();
	}

	private void createMediaRecord() {
		if (mMediaRecorder == null)
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		file = getAMRFilePath();
		if (file != null) {
			String path = file.getAbsolutePath();
			Log.e(TAG, path);
			mMediaRecorder.setOutputFile(path);
		}
	}
	public File getAMRFilePath() {
		SimpleDateFormat s=new SimpleDateFormat("yyyyMMdd",Locale.CHINA);
		Calendar cal=Calendar.getInstance();
		// Before noon the date is taken from the day before, so a night that crosses midnight
		// stays in one folder: 02:00 on the 5th files under the 4th.
		if(cal.get(Calendar.HOUR_OF_DAY)<12){
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		String filename=s.format(cal.getTime());
		File filedir=SDCardUtils.getSDPath();
		File file=new File(filedir,"/fatbird/autio/"+filename+"/"+System.currentTimeMillis()+".amr");
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			Log.e(TAG, "录音保存目录获取失败");
		}
		return file;
	}

	private void reset(){
		try {
			if (mMediaRecorder != null) {
				// stop throws if the recorder never started or got no data; the file then holds no
				// audio and is dropped, and the recorder is still reset for the next start.
				mMediaRecorder.stop();
				mMediaRecorder.reset();
			}
		} catch (Exception e) {
			mMediaRecorder.reset();
			if (file != null)
				file.delete();
			file = null;
		}
		
	}

	public void close() {
		try {
			if (mMediaRecorder != null) {
				reset();
				mMediaRecorder.release();
			mMediaRecorder = null;
			}
		} catch (Exception e) {
			
		}
		
	}
}
