/*
 * A started, unbound service that queues upload runnables on a fixed pool of six threads. A start
 * with a null intent or empty action, without Wi-Fi, or with auto-sync off queues nothing. The
 * device action queues device details. The recorder action queues recorder details, minutes and
 * media. The update action queues all four. The same runnable class can be queued again by a later
 * start while earlier ones still run.
 */
package com.drasara.fatbird.app.upload;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.drasara.fatbird.app.BaseService;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：后台同步数据
 * 
 * 
 */
public class UpLoadService extends BaseService {

	ExecutorService pool;
	private int NETTYPE = 0;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void initThreadPoolExecutor() {
		// The pool is created on the first start that passes every check and is reused by later
		// starts.
		if (pool == null) {
			pool = Executors.newFixedThreadPool(6);
		}
	}

	@Override
	public void onCreate() {

		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return super.onStartCommand(intent, flags, startId);
		}
		// mContext comes from BaseService.
		if (!AppUtil.isWifiConnected(mContext)) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (!SharedPreferencesUtils.IsAutoSync(mContext)) {
			return super.onStartCommand(intent, flags, startId);
		}
		initThreadPoolExecutor();
		if ("snorecircleupload.devicesnoredata".equals(action)) {//止鼾器
			pool.execute(new Up_DevSnoreDetails(mContext));
		} else if ("snorecircleupload.recsnoredata".equals(action)) {//记录仪
			pool.execute(new Up_RecSnoreDeatils(mContext));
			pool.execute(new Up_RecSnoreMinute(mContext));
			pool.execute(new Up_RecSnoreMedia(mContext));
		}else if ("snorecircleupload.updatesnoredata".equals(action)) {
			pool.execute(new Up_RecSnoreDeatils(mContext));
			pool.execute(new Up_RecSnoreMinute(mContext));
			pool.execute(new Up_DevSnoreDetails(mContext));
			pool.execute(new Up_RecSnoreMedia(mContext));
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
