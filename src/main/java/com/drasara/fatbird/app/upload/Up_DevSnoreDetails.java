/*
 * Uploads device records not yet sent, in batches of up to COUNT. run fetches a batch and posts it
 * under "snoreJson". setData, on a result code of 1, marks the batch's id range as uploaded and
 * fetches the next batch, until none is left. startId and endId hold the range between the request
 * and its result. Any other result stops the chain and leaves the rows unmarked.
 */
package com.drasara.fatbird.app.upload;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.db.SnoreDetailsDB;
import com.drasara.fatbird.entity.SnoreDetails;
import com.drasara.fatbird.net.NetWorkRunnable;
import com.drasara.fatbird.net.ResultData;

import java.util.List;

/**
 * 描述：上传止鼾器数据
 * 
 * 
 */
public class Up_DevSnoreDetails extends NetWorkRunnable {
	private Context mContext;
	private final int COUNT = 50;

	private SnoreDetailsDB db;
	/**
	 * 开始ID
	 */
	private int startId;
	/**
	 * 结束ID
	 */
	private int endId;

	final String TAG = "UP_SnoreDetails";

	public Up_DevSnoreDetails(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public void run() {
		requstDevDetails();
	}

	/**
	 * 处理上传结果，成功后继续上传下一批
	 * 
	 * @param obj
	 */
	@Override
	public void setData(ResultData obj) {
		// Only a result code of 1 marks the batch and continues. Any other code ends this run.
		if (obj.getRecode() == 1) {// 上传成功
			complete();
			requstDevDetails();
		}
	}

	public void requstDevDetails() {
		List<SnoreDetails> list = getNoUpdateData();
		if (list != null && list.size() > 0
				&& list.get(list.size() - 1).getProid() != -1) {
			request(Constants.UrlPost.URL_DEV_DATA, null, "snoreJson", list);
			Log.i(TAG, "开始上传止鼾器数据");
		}
	}

	/**
	 * 查找需要上传的止鼾器数据
	 * 
	 * @return
	 */
	public List<SnoreDetails> getNoUpdateData() {
		if (db == null) {
			db = new SnoreDetailsDB(mContext);
		}
		List<SnoreDetails> list = db.getNoUpdateData(COUNT);
		// An empty list, or one whose first entry is null, is turned into null so callers check
		// only for null.
		if (list != null && list.size() > 0 && list.get(0) != null) {
			// The range is taken from the first and last rows as returned, and updateUploadState
			// marks that range.
			startId = list.get(0).getId();
			endId = list.get(list.size() - 1).getId();
			Log.i(TAG, "上传止鼾器数据 开始ID:" + startId + " 结束ID:" + endId);

		} else {
			list = null;
		}
		return list;
	}

	/**
	 * 成功记录
	 */
	public void complete() {
		if (db == null) {
			db = new SnoreDetailsDB(mContext);
		}
		db.updateUploadState(startId, endId);
		Log.i(TAG, "上传止鼾器数据成功" + "  开始ID:" + startId + " 结束ID:" + endId);
	}

	/**
	 * 失败时同样标记为已上传
	 */
	@Deprecated
	public void fail() {
		if (db == null) {
			db = new SnoreDetailsDB(mContext);
		}
		db.updateUploadState(startId, endId);
	}
}
