/*
 * POST request built on JsonRequestWithAuth. Its body is the list serialised by Gson and wrapped
 * in a JSON object under the key snoreJson, encoded with the platform default charset. getParams
 * returns null.
 */
package com.drasara.fatbird.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class JsonArrayPostRequst<T> extends JsonRequestWithAuth {

	private List<Object> list;
	
	private Context c;
	public JsonArrayPostRequst(String url,  List<Object> list, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		
		super(url, listener, errorListener);
		this.list = list;
		
	}

	@Override
	protected Map getParams() throws AuthFailureError {
		
		return null;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		
		if(list == null){
			  super.getBody();
		}
		String dataStr = new Gson().toJson(list);
		
		 
			
		// Example: a list of two objects yields {"snoreJson":[{…},{…}]}, and an empty list yields
		// {"snoreJson":[]}.
		dataStr = "{\"snoreJson\":"+dataStr+"}";
		
		Log.i("HTTP:BODY:", dataStr);
		
		return dataStr.getBytes();
	}


}
