/*
 * Base Activity that is its own VoellyResponse. Each helper builds a new NetRequest with this
 * activity as receiver and starts a request or upload, and results come back through setData and,
 * for cached copies, setDataCatch. The shorter request overloads pass no caching and a null
 * callback. Both receivers are empty here, so a subclass overrides them to use any result.
 */
package com.drasara.fatbird.net;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.drasara.fatbird.app.VoellyResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

public class NetWorkActivity extends Activity implements VoellyResponse {
	/**
	 * Set to the activity itself, and NetRequest takes its application context from it.
	 */
	protected Context mContext =  NetWorkActivity.this;
	RequestQueue queue;

	protected void request(final String url, final Class<?> cla,
			final HashMap<String, String> parment, final boolean isCatch,
			final Object callback) {
		NetRequest nr = new NetRequest(mContext, this);
		nr.request(url, cla, parment, isCatch, callback);
	}

	protected void request(final String url, final Class<?> cla,
			final HashMap<String, String> parment) {
		request(url, cla, parment, false, null);
	}

	protected void request(final String url, final Class<?> cla,
			final HashMap<String, String> parment, final boolean isCatch) {
		request(url, cla, parment, isCatch, null);
	}

	protected void request(final String url, final Type cla,
			final HashMap<String, String> parment, final boolean isCache,
			final Object callback) {
		NetRequest nr = new NetRequest(mContext, this);
		nr.request(url, cla, parment, isCache, callback);
	}

	protected void request(final String url, final Type cla,
			final HashMap<String, String> parment, final boolean isCache) {
		request(url, cla, parment, isCache, null);
	}

	protected void uploadFiles(String url, Class type, String[] paths,
			Object[] callback) {
		NetRequest nr = new NetRequest(mContext, this);
		// Each file is sent as it is, like NetWorkRunnable's uploadFiles.
		nr.uploadFiles(url, type, paths, callback);
	}

	/**
	 * Empty by default, so without an override every live, error and upload result is dropped.
	 */
	@Override
	public void setData(ResultData result) {

	}

	@Override
	protected void onStop() {
		// Acts only when queue has been set, cancelling requests tagged with this activity. Then
		// it runs the Activity's own stop.
		if (queue != null)
			queue.cancelAll(this);
		super.onStop();
	}

	/**
	 * This is called on the main thread. Upload results reach setData off the main thread, so UI
	 * work there must be posted to the main thread.
	 */
	@Override
	public void setDataCatch(ResultData result) {
		
	}

}
