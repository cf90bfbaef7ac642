/*
 * Uploads recorder records not yet sent, in batches of up to 50, posted under "recsnoreJson".
 * setData, on a result code of 1, marks the batch's startId..endId range as uploaded and fetches
 * the next batch. When a fetch returns nothing, a completion line is logged and the chain ends. A
 * failed result also ends it and leaves the rows for a later run.
 */
package com.drasara.fatbird.app.upload;

import android.content.Context;
import android.util.Log;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.net.NetWorkRunnable;
import com.drasara.fatbird.net.ResultData;

import java.util.List;

/**
 * 描述：上传记录仪数据
 * 
 * 
 */
public class Up_RecSnoreDeatils extends NetWorkRunnable {
	private Context mContext;
	private final int count=50;
	private RecSnoreDB db;
	private int startId;
	private int endId;
	private final String TAG = "Up_RecSnoreDeatils";

	public Up_RecSnoreDeatils(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	/**
	 * 处理上传结果，成功后继续上传下一批
	 * @param obj
	 */
	@Override
	public void setData(ResultData obj) {
		if (obj.getRecode() == 1) {//上传成功
			complete();
			requstRecDetails();
		}
	}
	@Override
	public void run() {
		requstRecDetails();
	}

	/**
	 * 上传记录仪数据
	 */
	public void requstRecDetails() {
		List<RecSnore> list = getNoUpdateData();
		if (list != null && list.size() > 0) {
			request(Constants.UrlPost.URL_REC_DATA, null, "recsnoreJson", list);
		} else {
			Log.i(TAG, "上传鼾声记录仪详情完成");
		}
	}

	/**
	 * 查找需要上传记录仪数据
	 * 
	 * @return
	 */
	public List<RecSnore> getNoUpdateData() {
		if (db == null) {
			db = new RecSnoreDB(mContext);
		}
		List<RecSnore> list = db.getNoUpdateData(count);
		// An empty list, or one whose first entry is null, becomes null, which ends the chain in
		// requstRecDetails.
		if (list != null && list.size() > 0 && list.get(0) != null) {
			startId = list.get(0).getId();
			endId = list.get(list.size() - 1).getId();
			Log.i(TAG, "上传鼾声记录仪详情" + startId + "-" + endId);
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * 标记本批数据已上传
	 */
	public void complete() {
		if (db == null) {
			db = new RecSnoreDB(mContext);
		}
		db.updateUploadState(startId, endId);
	}
}
