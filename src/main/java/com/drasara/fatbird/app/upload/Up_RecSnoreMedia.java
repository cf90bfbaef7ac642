/*
 * Uploads recording files one date at a time. run reads the last synced date, gets the later dates
 * from the minute database, and request sends every file for dates[index] in one uploadFiles call.
 * setData counts results. Once the count reaches the number of files, it saves that date as the
 * last synced one and moves on to the next date. Dates with no files are skipped.
 */
package com.drasara.fatbird.app.upload;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.net.NetWorkRunnable;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 描述：定义上传录音文件
 * 
 */
public class Up_RecSnoreMedia extends NetWorkRunnable {
	private List<String> dates;
	private int index=0;
	private RecSnoreMinuteDB minuteDB;
	private String TAG="Up_RecSnoreMedia";
	private int count=0;
	private List<String> uploadPaths;


	public Up_RecSnoreMedia(Context context) {
		super(context);
		// mContext is the field inherited from NetWorkRunnable.
		this.mContext = context;
	}
	@Override
	public void run() {
		boolean ret = SharedPreferencesUtils.IsAutoSync(mContext);
		if (!ret) {
			return;
		}
		String time = ShareUtils.getLastSyncSnoreMediaDate(mContext);
		
		if (minuteDB == null) {
			minuteDB = new RecSnoreMinuteDB(mContext);
		}
		dates = minuteDB.getLastOfDate(time);
		if(dates==null||dates.size()==0){
			return;
		}
		index=0;
		count=0;
		request();
	}
	@Override
	public void setData(ResultData result) {
		count++;
		// Results are counted whatever their code, e.g. with 3 paths the third result saves the
		// date and starts the next one.
		if (count>=uploadPaths.size()) {
			count=0;
			//进行完成
			complete();
			index++;
			
			request();
		}
		if (result.getRecode() == 1) {
			Log.i(TAG,result.getResult().toString()+" \n"+result.getCallback().toString());
		}

	}
	private void request() {
		try {
			//请求上传完成
			if (index < dates.size()) {
				//获取录音文件
				uploadPaths = minuteDB.getSphMaxUploadPaths(dates.get(index));
				if (uploadPaths == null || uploadPaths.size() == 0) {
					// Dates without paths are skipped by recursion, and the last synced date is
					// not saved for them.
					index++;
					request();
					return;
				}
				String[] array = new String[uploadPaths.size()];
				for (int i = 0; i < uploadPaths.size(); i++) {
					// Stored names are relative, so each is joined to the audio directory.
					String filepath =  FileUtils.getAudioPath()+"/"+uploadPaths.get(i);
					array[i] = filepath;
				}
				uploadFiles(Constants.UrlPost.URL_REC_MEDIA, String.class, array, array);
			} 
		}catch(Exception e){
			
		}

	}

	public void complete() {
		ShareUtils.saveLastSyncSnoreMediaDate(mContext,dates.get(index));
	}
}
