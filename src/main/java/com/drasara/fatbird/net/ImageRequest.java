/*
 * Shows a network image in an ImageView, using a file cache keyed by MD5andKL.md5 of the url. A
 * cached file is decoded and shown first, and unless isUpdate is true, that ends the call.
 * Otherwise a Volley image request is queued. Each downloaded bitmap is saved to the cache and
 * then set on the view. Download errors are ignored, leaving whatever image the view already had.
 */
package com.drasara.fatbird.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.MD5andKL;

public class ImageRequest {
	private RequestQueue newRequestQueue;
	
	private Context mContext;
	
	/**
	 * Nothing in this class changes it, so the cache is always checked before the network.
	 */
	private boolean isCatch = true;
	
	public ImageRequest(Context context){
		
		mContext = context;
	}
	
	/**
	 * 设置网络图片
	 * @param url  图片路径
	 * @param iv  图片要显示的ImageView
	 * @param isUpdate  是否更新图片,
	 */
	public void setImage(final String url,final ImageView iv, boolean isUpdate){
		final String md5url = MD5andKL.md5(url);
		
		if(isCatch){
			try {
				boolean isExd = FileUtils.isImageCatchExist(mContext, md5url);
					
					if(isExd){
						String ss = FileUtils.getImageCatchPath(mContext, md5url);
						Bitmap bitmap = BitmapFactory.decodeFile(ss);	
						iv.setImageBitmap(bitmap); 
						
						if(!isUpdate){
							return;
						} 
					}
					} catch (Exception e) {
						// Any failure while reading the cache is logged, and the call falls
						// through to the network fetch.
						e.printStackTrace();
				} 
				
		}
		 
		// One queue per ImageRequest instance, created on first network use and reused after that.
		if(newRequestQueue==null) { 
		newRequestQueue = Volley.newRequestQueue(mContext);
		}
		
		//bitmap listener
		Response.Listener<Bitmap> bitmapListener = new Response.Listener<Bitmap>() {
			
			@Override
			public void onResponse(Bitmap bitmap) { 
				 	//保存网络上缓存图片
					FileUtils.saveImageCatch(mContext,md5url , bitmap);
					
					iv.setImageBitmap(bitmap); 
			}
		};
		
		//bitmap Error Listener
		Response.ErrorListener errListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				
			}
		};
		
		 // A width and height of 0 ask Volley not to scale the image down. ARGB_4444 uses two
		 // bytes per pixel instead of ARGB_8888's four.
		 com.android.volley.toolbox.ImageRequest imageRequest = new com.android.volley.toolbox.ImageRequest(url, bitmapListener,
	                0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_4444,
	                errListener);
		 
		  newRequestQueue.add(imageRequest);

	}

}
