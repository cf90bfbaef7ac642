/*
 * Volley POST request that sends either form parameters or extra headers, depending on which
 * constructor built it. On a response it decodes the body with the charset from the response
 * headers and parses it with Gson against the given class. It then delivers a new ResultData,
 * built from the request url and 200, to the listener. A body that cannot be decoded, or is not
 * valid JSON for that class, becomes a ParseError for the error listener instead.
 */
package com.drasara.fatbird.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DataRequest<T> extends Request {
	    /** Default charset for JSON request. */
	    protected static final String PROTOCOL_CHARSET = "utf-8";
        private String url; 

	    /** Extra headers of this request, sent by getHeaders. */
	    private final Map<String, String> mHeader = new HashMap<String, String>();
	    
	    private final Response.Listener listener;

	  
        private final Gson gson = new Gson();
	        
	    /** Class type */
	    private final Class clazz;

	    private Map<String, String> mParams;
	    
	    /**
	     * Header-only form: copies appendHeader into mHeader, so a null map throws here. mParams
	     * and url stay null, so getParams returns null and the ResultData gets a null url.
	     */
	    public DataRequest(String url, Class clazz, Response.Listener listener, Map<String, String> appendHeader,
	            Response.ErrorListener errorListener) {
	        super(Method.POST, url, errorListener);
	        this.clazz = clazz;
	        this.listener = listener;
	        mHeader.putAll(appendHeader);
	    }
	    
	    
	    /**
	     * Params form: keeps the url for the ResultData built in parseNetworkResponse. mHeader
	     * stays empty, so getHeaders sends no extra headers.
	     */
	    public DataRequest(String url, Class clazz, Map<String, String> params, Response.Listener listener,
	            Response.ErrorListener errorListener) {
	        super(Method.POST, url, errorListener);
	        
	        this.url = url; 
	        this.mParams = params;
	        this.clazz = clazz;
	        this.listener = listener;
	    }
	    

	   
	    
	    @Override
 	    protected void deliverResponse(Object response) {
	         
	        // Volley calls this on its delivery thread with the ResultData produced by
	        // parseNetworkResponse.
	        listener.onResponse(response);
	    }
	    
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			return mParams;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return mHeader;
		}

	    @Override
	    protected Response parseNetworkResponse(NetworkResponse response) {
	        try {
	            String json = new String(
	                    response.data,
	                    HttpHeaderParser.parseCharset(response.headers));
	               
	           // Parsing serves as the validity check: a JsonSyntaxException here routes to the
	           // ParseError branch below.
	           gson.fromJson(json, clazz);
	           
	           
	         ResultData<T> ddd   = new ResultData<T>(url,200);
	            		
	            // The cache entry is derived from the response headers, so Volley's cache can
	            // serve this result later.
	            return Response.success(
	            		ddd, 
	                    HttpHeaderParser.parseCacheHeaders(response));
	        } catch (UnsupportedEncodingException e) {
	            return Response.error(new ParseError(e));
	        } catch (JsonSyntaxException e) {
	            return Response.error(new ParseError(e));
	        }
	    }
}
