package com.drasara.fatbird.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.drasara.fatbird.CurrentApp;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley POST request that delivers the raw response body. T must be String, because the body is
 * cast to T unchecked.
 */
public class JsonRequestWithAuth<T> extends Request<T> {

	/** Default charset for JSON request. */
	protected static final String PROTOCOL_CHARSET = "utf-8";
	private final Response.Listener<T> listener;
	private Map<String, String> mParams;
	/**
	 * Static, so every instance shares and sends this one map. Headers added to it stay for all
	 * later requests.
	 */
	private static Map<String, String> mHeader = new HashMap<String, String>();
	
	static {
		mHeader.put("key", CurrentApp.KEY);
	}
	/**
	 * Creates a new POST request.
	 * 增加 HTTP 头
	 * @param url URL to fetch the JSON at
	 * @param listener Listener to receive the JSON response
	 * @param appendHeader extra HTTP headers
	 * @param errorListener Error listener, or null to ignore errors
	 */
	@Deprecated
	public JsonRequestWithAuth(String url, Response.Listener<T> listener,  Map<String, String> appendHeader,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, errorListener);
		this.listener = listener;
		// These entries are never removed. appendHeader must not be null, since putAll(null)
		// throws.
		mHeader.putAll(appendHeader);
	}

	//需要加 请求头
	@Override
	public Map getHeaders() throws AuthFailureError {
		return mHeader;
	}

	/**
	 * Creates a new POST request with form parameters.
	 * @param url URL to fetch the JSON at
	 * @param mParams
	 * @param listener Listener to receive the JSON response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public JsonRequestWithAuth(String url, Map<String, String> mParams, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, errorListener);
		this.mParams = mParams;
		this.listener = listener;
		// Re-put on each construction so that a key loaded after login replaces the one captured
		// at class load.
		mHeader.put("key", CurrentApp.KEY);
	}
	
	/**
	 * Creates a new POST request.
	 * 
	 * 增加 HTTP 头，发送POST请求
	 * @param url URL to fetch the JSON at
	 * @param listener Listener to receive the JSON response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public JsonRequestWithAuth(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, errorListener);
		this.listener = listener;
		mHeader.put("key", CurrentApp.KEY);
	}


	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null or empty map means Volley sends no form body. Volley can't encode a null value, so
		// such an entry (a user's missing phone, an empty nickname) is left out.
		if (mParams != null) mParams.values().removeAll(Collections.singleton(null));
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> r = null;
		try {
			// The charset comes from Content-Type. Volley falls back to ISO-8859-1 when none is
			// given.
			String jsonString = new String(response.data , HttpHeaderParser.parseCharset(response.headers));
			r = Response.success((T) jsonString, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			r = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			r = Response.error(new ParseError(e));
		}
		return r;
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this on the main thread.
		listener.onResponse(response);
	}

}
