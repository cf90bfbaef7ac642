/*
 * Runnable with an empty run that also receives the results of the calls it makes. Each helper
 * creates a NetRequest with this object as receiver, so results return to setData and
 * setDataCatch, which do nothing unless a subclass overrides them. The list helpers send a whole
 * list as one JSON form field, while the other request helpers pass their parameters straight
 * through.
 */
package com.drasara.fatbird.net;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.drasara.fatbird.app.VoellyResponse;

import java.util.HashMap;
import java.util.List;

public class NetWorkRunnable implements Runnable  , VoellyResponse {
	protected Context mContext;
	public NetWorkRunnable(Context context) {
		// Stored as given, and NetRequest uses its application context.
		this.mContext = context;
	}

	@Override
	public void run() {
		
	}
	
	protected void uploadImages(String url, Class type, String[] paths,
			Object[] callback){
		// Images go through uploadImages, which sends them one by one on its own thread, so
		// results reach setData from that thread.
		NetRequest nr = new NetRequest(mContext, this);
		nr.uploadImages(url, type, paths, callback);
	}
	
	protected void uploadFiles(String url, Class type, String[] paths,
			Object[] callback){
		NetRequest nr = new NetRequest(mContext, this);
		nr.uploadFiles(url, type, paths, callback);
	}

	/**
	 * 将列表转成 json 作为参数 jsonstr 的值提交
	 * @param url
	 * @param cla
	 * @param jsonstr
	 * @param list
	 */
	protected void request(final String url, final Class<?> cla,final String jsonstr, List<?> list){
		// For a null or empty list nothing is sent and setData is never called.
		if (list == null ||  list.size() == 0) return;
		// Only fields marked @Expose are written, e.g. a two-item list becomes a two-element JSON
		// array stored under the key jsonstr.
		String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create().toJson(list);
		HashMap<String, String> MAP = new HashMap<String, String>();
		MAP.put(jsonstr, json);
		// The class goes in as null, so getpar keeps Gson's untyped result. There is no caching
		// and the callback is null.
		request(url , null , MAP);
	}
	
	/**
	 * 将列表转成 json 作为参数 jsonstr 的值提交, timeout 未使用
	 * @param url
	 * @param cla
	 * @param jsonstr
	 * @param list
	 * @param timeout
	 */
	protected void request(String url, final Class<?> cla,
			final String jsonstr , List<?> list , int timeout){ 
		if (list == null ||  list.size() == 0) return;
		String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create().toJson(list);
		HashMap<String, String> MAP = new HashMap<String, String>();
		MAP.put(jsonstr, json);
		// Sends the same request as the four-argument version above.
		request(url , null , MAP);
	}

	protected void request(final String url, final Class<?> cla,
			final HashMap<String, String> parment) {
		// Defaults to no caching and a null callback.
		request(url, cla, parment, false, null);
	}

	protected void request(final String url, final Class<?> cla,
			final HashMap<String, String> parment, final boolean isCatch) {
		request(url, cla, parment, isCatch, null);
	}

	protected void request(final String url, final Class<?> cla,
			final HashMap<String, String> parment, final boolean isCatch , final Object callback) {
		NetRequest nr = new NetRequest(mContext, this);
		nr.request(url, cla, parment, isCatch, callback);
	}
	
	/**
	 * Empty receiver, so results of these calls are dropped unless a subclass overrides it.
	 */
	@Override
	public void setData(ResultData result) {
		
	}

	@Override
	public void setDataCatch(ResultData result) {
		
	}

}
