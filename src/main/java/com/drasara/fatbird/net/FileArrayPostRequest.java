/*
 * Volley POST request that uploads local files as one multipart body. The constructor adds one
 * FileBody part per path, named by that path. getBodyContentType and getBody then expose and
 * serialise the entity. The response body is decoded as a string with the response charset and
 * delivered to the listener cast to T. A decode failure becomes a ParseError for the error
 * listener.
 */
package com.drasara.fatbird.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class FileArrayPostRequest<T> extends Request<T>{

	   private Response.Listener<T> listener;    
	   
	   /**
	    * Built once in the constructor and written out again on every getBody call.
	    */
	   MultipartEntity me;
	    public FileArrayPostRequest(String url,  String[] path, Response.Listener<T> listener,
	    			Response.ErrorListener errorListener) {
	        super(Method.POST, url, errorListener);
	        this.listener = listener; 

            
			if(me == null){
				me = new MultipartEntity(); 
			}
            
            // Each path serves as both the part name and the file to send. An empty array gives a
            // body with no parts, and a null array throws here.
            for(int i=0;i<path.length;i++){
            	me.addPart(path[i], new FileBody(new File(path[i])));
            }
	      
	    }

	    /** The multipart type with the entity's boundary, so the server can split the parts. */
	    @Override
	    public String getBodyContentType() {
	        return me.getContentType().getValue();
	    }

	    @Override
	    public byte[] getBody() throws AuthFailureError {
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();

	        try {
	            // If writing fails, the error is only logged and whatever bytes reached the buffer
	            // are sent.
	            me.writeTo(bos);
	        } catch (IOException e) {
	            VolleyLog.e("IOException writing to ByteArrayOutputStream");
	        }
	        return bos.toByteArray();
	    }

	    @Override
	    protected Response<T> parseNetworkResponse(NetworkResponse response) {

	        try {
	            String json = new String(
	                    response.data,
	                    HttpHeaderParser.parseCharset(response.headers));	            
	            // The value is always a String, so a listener declared with another T gets a
	            // ClassCastException when it uses it.
	            return Response.success((T) json, 
	                    HttpHeaderParser.parseCacheHeaders(response));
	        } catch (UnsupportedEncodingException e) {
	            return Response.error(new ParseError(e));
	        } catch (JsonSyntaxException e) {
	            return Response.error(new ParseError(e));
	        }
	    }
	    

	    @Override
	    protected void deliverResponse(T response) {
	        listener.onResponse(response);
	    }

}
