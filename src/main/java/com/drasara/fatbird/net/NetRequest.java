/*
 * Sends the app's HTTP POST calls and file uploads, and hands every outcome to one VoellyResponse
 * as a ResultData. The two request overloads queue a JsonRequestWithAuth on a Volley queue that
 * this instance creates on first use, and tag it with this object so onStop can cancel it. Before
 * queuing, isVerifyKeyNext may load a login key from the database or open login instead. With
 * caching on, a copy stored under an MD5 of url plus parameter JSON goes to setDataCatch, and each
 * live reply replaces it. Uploads use HttpURLConnection on a single-thread executor, and getpar
 * turns reply text into a ResultData.
 */
package com.drasara.fatbird.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.app.VoellyResponse;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.BitmapUtils;
import com.drasara.fatbird.utils.ClassReflection;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.MD5andKL;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetRequest {
	/**
	 * Gets every result. request and uploadFile1 stop by throwing NullPointerException when it is
	 * null, before anything is queued.
	 */
	private VoellyResponse mVoellyResponse;
	/**
	 * Created by the first request on this instance and reused by later ones. onStop cancels
	 * through it, so a NetRequest that never queued has nothing to cancel.
	 */
	private RequestQueue queue;
	/** The timeout of a request in ms, one attempt. */
	public int timeOut = 5000;
	/**
	 * The constructor stores the application context of whatever it is given, so the queue, cache
	 * files, database lookups and login start all use that.
	 */
	protected Context mContext;
	/**
	 * Log tag for the url-and-reply lines that each result writes.
	 */
	private String TAG = "URL";

	/**
	 * 网络请求
	 * 
	 * @param context
	 * @param mVoellyResponse
	 *            请求结果回调
	 */
	public NetRequest(Context context, VoellyResponse mVoellyResponse) {
		// context must not be null here. A null mVoellyResponse is accepted and only fails when a
		// request is made.
		this.mContext = context.getApplicationContext();
		this.mVoellyResponse = mVoellyResponse;
	}

	/**
	 * 网络请求回调
	 * 
	 * @param url
	 *            地址
	 * @param cla
	 *            Class类型
	 * @param parment
	 *            map数据
	 * @param isCatch
	 *            是否缓存
	 * @param callback
	 *            请求回调
	 */
	public void request(final String url, final Class<?> cla,
			final HashMap<String, String> parment, final boolean isCatch,
			final Object callback) {
		// 获取缓存
		if (isCatch) {
			// The cached copy is read on its own thread and handed to setDataCatch on the main
			// thread, as screens show it. The live result also reaches setData on the main thread,
			// and the two can arrive in either order.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Cache key is the MD5 of the url followed by the JSON of the parameter map.
					// onResponse builds it the same way, so both must keep this exact
					// concatenation or stored copies are never found. A null map serializes as the
					// JSON null literal and still gives a stable key.
					String md5url = MD5andKL.md5(url
							+ new Gson().toJson(parment));
					// getUrlCatch gives null when nothing is stored, and then no cache callback
					// happens at all.
					String file = FileUtils.getUrlCatch(mContext, md5url);
					if (file != null) {
						try {
							// Cached text is parsed exactly like a live reply and marked with net
							// code 200. A receiver tells the two apart only by which method gets
							// it, setDataCatch or setData.
							ResultData<Object> resdata = getpar(file, cla);
							resdata.setUrl(url);
							resdata.setCallback(callback);
							resdata.setNetCode(200);
							resdata.setJSON(file);
							catchOnMainThread(resdata);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}).start();

		}
		// Runs after the cache thread has started, so a cached copy can still be posted even when
		// this throws or the login check below returns.
		if (mVoellyResponse == null) {
			throw new NullPointerException();
		}
		// Without a usable login key this returns without queuing, so no setData arrives for this
		// url.
		if (!isVerifyKeyNext(url)) {
			Log.i("", "not login~~");
			return;
		}
		// There is one queue per NetRequest, so callers that make a new NetRequest for each call
		// get a new queue each time.
		if (queue == null)queue = Volley.newRequestQueue(mContext);
		// Sent as POST with parment as form fields. JsonRequestWithAuth drops null values and adds
		// the key header.
		JsonRequestWithAuth<String> stringRequst = new JsonRequestWithAuth<String>(
				url,
				parment,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The raw reply is stored before parsing, so a reply that fails to parse
						// is still what the next cached read returns.
						if (isCatch) {
							String md5url = MD5andKL.md5(url
									+ new Gson().toJson(parment));
							FileUtils.saveUrlCatch(mContext, md5url, response);
						}

						Log.i(TAG, url + "\n" + response);
						// A null body still reports net code 200, with no parsed content or
						// callback attached.
						if (response != null) {
							// getpar never returns null, because bad JSON yields an empty
							// ResultData, so the setters below always run.
							ResultData<Object> data = getpar(response, cla);
							data.setCallback(callback);
							data.setUrl(url);
							data.setNetCode(200);
							data.setJSON(response);
							mVoellyResponse.setData(data);
						} else {
							mVoellyResponse.setData(new ResultData<Object>(url,
									200));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// CODENULL stays when Volley got no HTTP response at all, such as a
						// timeout or no connection. Otherwise the HTTP status is reported, e.g.
						// 404 or 500.
						int errcode = ResultData.CODENULL;
						if (error.networkResponse != null) {
							errcode = error.networkResponse.statusCode;
						}
						// Error results carry the url and callback but no JSON or result, and
						// nothing is written to the cache.
						ResultData<Object> data = new ResultData<Object>(url,
								errcode);
						data.setCallback(callback);
						Log.i(TAG, url + "\n" + errcode);
						mVoellyResponse.setData(data);
					}
				});
		// The tag lets onStop cancel exactly the requests this instance queued. The policy below
		// allows one attempt with a timeOut ms timeout: 0 retries, and backoff 1 never lengthens it.
		stringRequst.setTag(this);
		// 网络请求 超时时间 和重试次数
		stringRequst.setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, 1f));
		queue.add(stringRequst);
	}
	
	/**
	 * 网络请求回调, 按 Type 解析结果
	 * @param url
	 * @param cla
	 * @param parment
	 * @param isCatch
	 * @param callback
	 */
	public void request(final String url, final java.lang.reflect.Type cla,
			final HashMap<String, String> parment, final boolean isCatch,
			final Object callback) {
		// 获取缓存
		if (isCatch) {
			// Same flow as the Class overload: cache read, null-receiver check, login check, then
			// the queued POST. Only the parser differs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String md5url = MD5andKL.md5(url
							+ new Gson().toJson(parment));
					String catchData = FileUtils.getUrlCatch(mContext, md5url);
					if (catchData != null) {
					    try {
					    	ResultData<Object> resdata = getpar(catchData, cla);
							resdata.setUrl(url);
							resdata.setCallback(callback);
							resdata.setNetCode(200);
							resdata.setJSON(catchData);
							catchOnMainThread(resdata);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}).start();
		}
		
		if (mVoellyResponse == null)throw new NullPointerException();
		// 未登录则不发送请求
		if (!isVerifyKeyNext(url))return;
		
		if (queue == null)queue = Volley.newRequestQueue(mContext);
		JsonRequestWithAuth<String> stringRequst = new JsonRequestWithAuth<String>(
				url,
				parment,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.i(TAG, url + "\n" + response);
						if (isCatch) {
							String md5url = MD5andKL.md5(url
									+ new Gson().toJson(parment));
							FileUtils.saveUrlCatch(mContext, md5url, response);
						}
						if (response != null) {
							
							// Parsed with the Type, so a list reply becomes an ArrayList result.
							// If the parsed value isn't an ArrayList, getpar catches the failed
							// cast and keeps the untyped result.
							ResultData<Object> data = getpar(response, cla);
							data.setCallback(callback);
							data.setUrl(url);
							data.setNetCode(200);
							data.setJSON(response);
							mVoellyResponse.setData(data);
						} else {
							mVoellyResponse.setData(new ResultData<Object>(url,
									200));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						int errcode = ResultData.CODENULL;
						if (error.networkResponse != null) {
							errcode = error.networkResponse.statusCode;
						}
						ResultData<Object> data = new ResultData<Object>(url,
								errcode);
						data.setCallback(callback);
						Log.i(TAG, url + "\n" + errcode);
						mVoellyResponse.setData(data);
					}
				});
		stringRequst.setTag(this);
		// 网络请求 超时时间 和重试次数
		stringRequst.setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, 1f));
		queue.add(stringRequst);
	}

	/**
	 * Both request overloads send cached results through here, so setDataCatch always runs on the
	 * main thread whichever thread read the cache.
	 */
	private void catchOnMainThread(final ResultData<Object> resdata) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mVoellyResponse.setDataCatch(resdata);
			}
		});
	}

	/**
	 * Each call starts a new single-thread executor. Files of one call go one after another in
	 * array order, while separate calls can overlap, and results reach setData on that executor
	 * thread.
	 */
	public void uploadImages(final String url, final Class type,
			final String[] paths, final Object[] callback) {
		// 单线程池
		ExecutorService threadPool = Executors.newSingleThreadExecutor();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// 循环上传文件，顺序执行
				for (int i = 0; i < paths.length; i++) {
					final String path = paths[i];
					// callback[i] is used only when the callback array has at least one entry per
					// path. A null or shorter array sends null for every file, e.g. 3 paths with 2
					// callbacks give null three times.
					if (callback != null && paths.length <= callback.length) {
						uploadImage(url, type, path, callback[i]);
					} else {
						uploadImage(url, type, path, null);
					}
				}
			}
		});
	}

	public void uploadImage(final String url, final Class type,
			final String path, final Object callback) {
		// Every line ends in CRLF, the part opens with -- plus the boundary, and the body closes
		// with -- boundary --. The boundary must match the one named in the Content-Type header
		// below.
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		try {
			URL myURL = new URL(url);
			// HttpURLConnection的使用：请求
			HttpURLConnection con = (HttpURLConnection) myURL.openConnection();
			// 打开输入
			con.setDoInput(true);
			// 打开输出
			con.setDoOutput(true);
			// 不使用缓存
			con.setUseCaches(false);

			con.setRequestMethod("POST");
			// The header carries the current login key as read at call time. Uploads don't go
			// through isVerifyKeyNext.
			con.setRequestProperty("key", CurrentApp.KEY);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			// The file name is whatever follows the last '/', e.g. /sdcard/a/b.jpg gives b.jpg. A
			// path with no '/' is used whole, since lastIndexOf gives -1 and the start becomes 0.
			String fileName = path.substring(path.lastIndexOf("/") + 1,
					path.length());

			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"fileName\";filename=\"" + fileName + "\"" + end);
			ds.writeBytes(end);

			// The bytes come from BitmapUtils.perUploadPicBytes, while uploadFile streams the file
			// unchanged.
			byte[] buffer = BitmapUtils.perUploadPicBytes(path);
			ds.write(buffer);
			ds.writeBytes(end);

			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.flush();
			// The body is finished and closed before the reply is read. getInputStream throws on
			// an HTTP error status, and that lands in the catch below with code 600.
			ds.close();

			// 取得Response内容
			InputStream is = con.getInputStream();
			// The reply is UTF-8 text, read a character at a time.
			Reader r = new InputStreamReader(is, "UTF-8");
			StringBuffer b = new StringBuffer();
			for (int ch; (ch = r.read()) != -1;) {
				b.append((char) ch);
			}
			// An empty reply is turned into an exception so it takes the same 600 path as any
			// other failure.
			if (b.length() > 0) {
				String bstr = b.toString();
				Log.i(TAG, url + "\n" + bstr);
				 
				// The reply is parsed twice: once untyped just to read recode, then by getpar when
				// recode is 1. Any other recode is reported as code 600 with no JSON or callback.
				int recode = new Gson().fromJson(bstr, ResultData.class).getRecode();
				if (recode == 1) {
					ResultData<Object> data = getpar(b.toString(),type);
					data.setCallback(callback);
					data.setUrl(url);
					data.setNetCode(200);
					data.setJSON(b.toString());
					mVoellyResponse.setData(data);
				}else{
					ResultData<Object> data = new ResultData<Object>(url, 600); 
					Log.i(TAG, url + "\n" + 600);
					mVoellyResponse.setData(data);
				}
			} else {
				throw new NullPointerException();
			}
		} catch (Exception e) {
			// Any exception ends here with code 600 and no callback set: a bad url, a missing
			// file, network errors, or JSON that Gson can't read.
			ResultData<Object> data = new ResultData<Object>(url, 600); 
			Log.i(TAG, url + "\n" + 600);
			mVoellyResponse.setData(data);
		}
	}

	/**
	 * 上传 文件
	 * @param url
	 * @param type
	 * @param paths
	 * @param callback
	 */
	public void uploadFiles(final String url, final Class type,
			final String[] paths, final Object[] callback) {
		// 单线程池
		ExecutorService threadPool = Executors.newSingleThreadExecutor();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// 循环上传文件，顺序执行
				for (int i = 0; i < paths.length; i++) {
					final String path = paths[i];
					if (callback != null && paths.length <= callback.length) {
						uploadFile(url, type, path, callback[i]);
					} else {
						uploadFile(url, type, path, null);
					}
				}
			}
		});
	}
	/**
	 * 上传文件
	 * @param url
	 * @param type
	 * @param path
	 * @param callback
	 */
	public void uploadFile(final String url, final Class type, final String path,
			final Object callback) {
		// Same multipart layout, key header and reply handling as uploadImage. Only the source of
		// the body bytes differs.
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		try {
			URL myURL = new URL(url);
			// HttpURLConnection的使用：请求
			HttpURLConnection con = (HttpURLConnection) myURL.openConnection();
			// 打开输入
			con.setDoInput(true);
			// 打开输出
			con.setDoOutput(true);
			// 不使用缓存
			con.setUseCaches(false);

			con.setRequestMethod("POST");
			con.setRequestProperty("key", CurrentApp.KEY);
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			String fileName = path.substring(path.lastIndexOf("/") + 1,
					path.length());

			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"fileName\";filename=\"" + fileName + "\"" + end);
			ds.writeBytes(end);

			// The file is streamed unchanged in 1024-byte chunks. length is what each read filled,
			// so the last, shorter chunk is written exactly.
			FileInputStream fStream = new FileInputStream(path);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fStream.close();
			ds.flush();
			ds.close();

			// 取得Response内容
			InputStream is = con.getInputStream();
			// The reply is UTF-8 text, read a character at a time.
			Reader r = new InputStreamReader(is, "UTF-8");
			StringBuffer b = new StringBuffer();
			for (int ch; (ch = r.read()) != -1;) {
				b.append((char) ch);
			}
			if (b.length() > 0) {
				String bstr = b.toString();
				Log.i(TAG, url + "\n" + bstr);
				// As in uploadImage, only recode 1 leads to a typed parse. Everything else becomes
				// code 600.
				int recode = new Gson().fromJson(bstr, ResultData.class).getRecode();
				if (recode == 1) {
					ResultData<Object> data = getpar(b.toString(),type);
					data.setCallback(callback);
					data.setUrl(url);
					data.setNetCode(200);
					data.setJSON(b.toString());
					mVoellyResponse.setData(data);
				}else{
					ResultData<Object> data = new ResultData<Object>(url, 600); 
					Log.i(TAG, url + "\n" + 600);
					mVoellyResponse.setData(data);
				}
			} else {
				throw new NullPointerException();
			}
		} catch (Exception e) {
			// Same 600 result with no callback for every kind of failure.
			ResultData<Object> data = new ResultData<Object>(url, 600); 
			Log.i(TAG, url + "\n" + 600);
			mVoellyResponse.setData(data);
		}
	}

	/**
	 * 多文件上传 (volley 方式)
	 * @deprecated
	 * @param url
	 * @param type
	 * @param paths
	 */
	@Deprecated
	public void uploadFile1(String url,  final Type type,final String[] paths) {
		// Has the same null-receiver and login checks as request, then hands all paths to one
		// FileArrayPostRequest on this instance's queue.
		if (mVoellyResponse == null) {
			throw new NullPointerException();
		}
		
		// 未登录则不发送请求
		if (!isVerifyKeyNext(url)) return;
		
		if (queue == null) queue = Volley.newRequestQueue(mContext);
		FileArrayPostRequest<String> request = new FileArrayPostRequest<String>(
				url,
				paths,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, url + "\n" + response);
						if (response != null) {
							// No callback is set on these results, so receivers see a null
							// callback.
							ResultData<Object> data = getpar(response, type);
							data.setUrl(url);
							data.setNetCode(200);
							data.setJSON(response);
							mVoellyResponse.setData(data);
						} else {
							mVoellyResponse.setData(new ResultData<Object>(url,
									200));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						int errcode = ResultData.CODENULL;
						if (error.networkResponse != null) {
							errcode = error.networkResponse.statusCode;
						}
						ResultData<Object> data = new ResultData<Object>(url,
								errcode);
						Log.i(TAG, url + "\n" + errcode);
						mVoellyResponse.setData(data);
					}
				});
		
		request.setTag(this);
		// 网络请求 超时时间 和重试次数
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
		queue.add(request);
	}

	/**
	 * 利用反射验证 Url 需不需要验证 key
	 * 
	 * @param url
	 * @return
	 */
	private boolean isVerifyKeyNext(String url) {
		// Returns true at once when a key is already held. Only an empty key leads to the lookups
		// below.
		if (TextUtils.isEmpty(CurrentApp.KEY)) {
			// A url that ClassReflection.isExistField reports for Constants.IgnoreKey may be sent
			// without a key.
			boolean isignore = ClassReflection.isExistField(Constants.IgnoreKey.class, url);
			if (!isignore) {
				// 不是指定不需要确认的 Url 从数据库中 先取 key
				CurrentApp.user = new AppUserInforDB(mContext).getLoginUserInfor();
				if (CurrentApp.user != null) {
					CurrentApp.KEY = CurrentApp.user.getLoginKey();
				}
				if (!TextUtils.isEmpty(CurrentApp.KEY)) return true;
					// 先跳转登录界面
					AppUtil.startLoginActivity(mContext);
					Log.e(TAG, url + "\n 需要登录在可以访问哦");
					return false;
			}
		}
		return true;
	}

	/**
	 * 解析 json
	 * 
	 * @param str
	 * @param cla
	 * @return
	 */
	private ResultData<Object> getpar(String str, Class<?> cla) {
		// Gson first reads the whole text as an untyped ResultData. Then the text after a chosen
		// colon is parsed again as cla and replaces the result.
		Gson gson = new Gson();
		ResultData<Object> mObject = null;
		try {
			mObject = gson.fromJson(str, ResultData.class);
			// The search starts at index 10, so any colon before it is skipped. The parsed slice
			// runs from just after that colon up to, but not including, the last character. E.g.
			// in a 30-character text with the colon at 20, characters 21 to 28 are parsed.
			int starindex = str.indexOf(":", 10);
			System.out.println("json: " + str);
			if (starindex != -1) {
				String sequence = str.substring(starindex + 1,
						str.length() - 1);
				// The typed parse runs only when the first pass found a non-null result and a
				// class was given. Otherwise the untyped result stays.
				if (mObject.getResult() != null && cla != null) {
					Object obj = new Gson()
							.fromJson(sequence, cla);
					mObject.setResult(obj);
				}
			}
		} catch (Exception e) {
			// A failure in either pass is only printed. If the first pass succeeded, its untyped
			// result is kept.
			e.printStackTrace();
			System.out.println("转换异常");
		}
		// Null means the first pass failed or found nothing, e.g. for an empty string, so an empty
		// ResultData is returned instead.
		if (mObject == null) {
			mObject = new ResultData<Object>();
		}
		return mObject;
	}

	/**
	 * 解析 json, 结果为列表
	 * 
	 * @param str
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ResultData<Object> getpar(String str, Type type) {
		// Uses the same slicing and fallbacks as the Class version, but the slice is parsed with a
		// Type and must come out as an ArrayList.
		Gson gson = new Gson();
		ResultData<Object> mObject = null;
		try {
			mObject = gson.fromJson(str, ResultData.class);
			int starindex = str.indexOf(":", 10);
			if (starindex != -1) {
				String sequence = str.substring(starindex + 1,
						str.length() - 1);
				System.out.println("sequence:" + sequence);
				if (mObject.getResult() != null && type != null) {
					ArrayList<Object> obj = (ArrayList<Object>) new Gson()
							.fromJson(sequence, type);
					mObject.setResult(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("转换异常");
		}
		if (mObject == null) {
			mObject = new ResultData<Object>();
		}
		return mObject;
	}

	@Deprecated
	private int getMethodType(String url) {
		int methodType = Constants.METHOD_GET;
		Field[] fields = Constants.UrlPost.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				// Field.get ignores its argument for static fields, so this reads each static
				// constant of Constants.UrlPost. It returns METHOD_POST if any equals url, else METHOD_GET.
				String urlstr = (String) field.get(field.getName());
				if (urlstr.equals(url)) {
					methodType = Constants.METHOD_POST;
					break;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return methodType;
	}

	/**
	 * 停止网络请求
	 */
	protected void onStop() {
		// Cancels only requests tagged with this NetRequest on its own queue. Requests queued by
		// other NetRequest instances keep running.
		if (queue != null)
			queue.cancelAll(this);
	}

}
