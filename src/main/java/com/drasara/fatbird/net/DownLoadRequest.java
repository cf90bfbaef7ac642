/*
 * Volley POST request that fetches a raw byte body and hands the bytes unchanged to the listener,
 * sending a key header with each request. The static saveFrimware writes such bytes into the app's
 * private files directory. The header map is static and shared by every instance. Both the static
 * initializer and each constructor put the same key into it, so it keeps a single entry.
 */
package com.drasara.fatbird.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.drasara.fatbird.CurrentApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownLoadRequest<T> extends Request<byte[]> {

    /** Default charset for JSON request. */
    protected static final String PROTOCOL_CHARSET = "utf-8";
    
    private final Response.Listener<byte[]> listener;

    /** Headers sent with every download request. */
    private final static Map<String, String> mHeader = new HashMap<String, String>();

    static {
        // Filled when the class loads. The put in the constructor repeats it with the same key,
        // which replaces the value rather than adding a second entry.
        mHeader.put("key", CurrentApp.KEY);
    }

    @Override
    public Map getHeaders() throws AuthFailureError { 
    	// Returns the shared static map itself, so a change made through it is seen by every
    	// download request.
    	return mHeader;
    }

    
    public DownLoadRequest(String url, Response.Listener<byte[]> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);        
        this.listener = listener;
        
        mHeader.put("key", CurrentApp.KEY);
    }
   
    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is passed on exactly as received, with no charset decoding or JSON step.
            byte[] data  = response.data;

            return Response.success(
                    data, 
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
    
    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
    
    
	/**
	 * Writes into the app's private files directory. FileOutputStream truncates an existing file
	 * of that name. Returns false when the save failed, so the caller can tell.
	 */
	public static boolean saveFrimware(Context context,String fileName, byte[] data){
		File filesDir = context.getFilesDir();     
    
        //创建文件     
        File file = new File(filesDir, fileName);     
        FileOutputStream fos = null;     
        try{     
        	
        	if(file.exists()){
        		file.createNewFile();
        	}
        	
             // If opening or writing throws an IOException, the method logs it and returns false.
             // The finally block still closes any stream that was opened.
             fos = new FileOutputStream(file);     
            
            fos.write(data);     
     
        }catch (IOException e) {     
            e.printStackTrace();     
            return false;
        }finally{     
            // fos is null when the FileOutputStream constructor threw, so there is nothing to
            // close. A failure on close is only logged, and the method still returns true.
            if(fos != null){     
                try {     
                    fos.close();     
                } catch (IOException e) {     
                    e.printStackTrace();     
                }     
            }     
        }     
        return true;
	}
}
