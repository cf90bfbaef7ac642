/*
 * Uploads recorder minute rows in batches whose size getUploadData decides, posted under
 * "recsnoreJson". After a result code of 1, complete marks startId..endId as uploaded and request
 * fetches the next batch, until the database returns none. Any other result stops the chain and
 * leaves the rows unmarked.
 */
package com.drasara.fatbird.app.upload;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.net.NetWorkRunnable;
import com.drasara.fatbird.net.ResultData;

import java.util.List;

/**
 * 描述：上传录音分钟数据
 * 
 * 
 */
public class Up_RecSnoreMinute extends NetWorkRunnable {
	private Context mContext;
	private RecSnoreMinuteDB recSnoreMinuteDB;
	private List<RecSnoreMinute> list;
	private int startId;
	private int endId;

	private final String TAG = "Up_RecSnoreDeatils";

	public Up_RecSnoreMinute(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public void run() {
		request();
	}

	private void request() {
		if (recSnoreMinuteDB == null) {
			recSnoreMinuteDB = new RecSnoreMinuteDB(mContext);
		}

		list = recSnoreMinuteDB.getUploadData();
		if (list == null || list.size() == 0) {
			Log.i(TAG, "上传鼾声记录仪分钟完成");
			return;
		}
		// The range comes from the first and last rows as returned, and updateUploadState marks it
		// after success.
		startId = list.get(0).getId();
		endId = list.get(list.size() - 1).getId();

		request(Constants.UrlPost.URL_REC_MINUTEDATA, null, "recsnoreJson",
				list);
		Log.i(TAG, "上传鼾声记录仪分钟" + startId + "-" + endId);
	}

	@Override
	public void setData(ResultData result) {
		if (result.getRecode() == 1) {//成功
			complete();
			request();
		}
	}

	public void complete() {
		if (recSnoreMinuteDB == null) {
			recSnoreMinuteDB = new RecSnoreMinuteDB(mContext);
		}

		recSnoreMinuteDB.updateUploadState(startId, endId);
	}
}
