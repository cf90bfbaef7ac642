/*
 * Stores and reads bitmaps as files in a cache directory, naming each file by MD5andKL.md5 of its
 * URL. It also offers two Volley ImageLoader.ImageCache implementations. MemoryCache routes
 * putBitmap and getBitmap to saveBitMap and loadBitmap, so both sides depend on the same
 * mCachePatch and the same name derivation. DisCache stores nothing and returns null for every
 * lookup. The setters return the instance for chaining.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网络图片加载工具
 */
public class VolleyImageLoaderUtils {

	private Context mContext;
	/**
	 * setCachePath can replace this directory; loadBitmap only finds files written to the
	 * directory that is current at lookup time.
	 */
	private String mCachePatch = FileUtils.getPath("/fatbird/image");
	private ImageLoader.ImageListener mImageListener;
	/**
	 * Set to this in the constructor and returned by the setters for chaining.
	 */
	private VolleyImageLoaderUtils vilu;

	
	public VolleyImageLoaderUtils(Context context) {
		this.mContext = context;
		vilu = this;
	}

	@Deprecated
	class MemoryCache implements ImageLoader.ImageCache {

		int size = 10 * 1024 * 1024;
		LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(size);

		// 以url的md5为文件名存到本地缓存目录
		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			// The same url always yields the same name, which is how getBitmap finds what
			// putBitmap wrote.
			String name = MD5andKL.md5(url);
			saveBitMap(name, bitmap);
		}

		@Override
		public Bitmap getBitmap(String url) {
			String name = MD5andKL.md5(url);
			return loadBitmap(name);
		}

	}
	
	class DisCache implements ImageLoader.ImageCache{

		@Override
		public void putBitmap(String url, Bitmap bitmap) {

		}

		@Override
		public Bitmap getBitmap(String url) {
			return null;
		}
		
	}
	

	public void displayUrl(String url, ImageView iv) {		
		return ;	
	}

	public void saveBitMap (String name,Bitmap bitmap){
		File file=null;
		File filedir=null;
		FileOutputStream fos = null;
		byte[] buffer = null;
		try{
			filedir = new File(mCachePatch);
			if (!filedir.exists()){
				// mkdirs also creates any missing parent directories.
				filedir.mkdirs();
			}

			file = new File(filedir, name);
			if (!file.exists()){
				file.createNewFile();
			}
			buffer = ImageUtil.Bitmap2Bytes(bitmap);

			// Opening the stream truncates an existing file, so a repeated save replaces the old
			// bytes.
			fos = new FileOutputStream(file);
			fos.write(buffer);
		} catch (IOException e) {

			e.printStackTrace();
		}finally{
			// The stream is closed even when the write fails; fos stays null if an exception
			// occurs before it is opened.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

	}

	private Bitmap loadBitmap(String name){
		File file = new  File(mCachePatch,name);
		// Returns null when the file is absent; BitmapFactory.decodeFile also returns null when
		// the bytes cannot be decoded.
		return (file.exists()) ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public VolleyImageLoaderUtils setImageListener(ImageLoader.ImageListener listener) {
		this.mImageListener = listener;
		return vilu;
	}

	@Deprecated
	public VolleyImageLoaderUtils setCachePath(String mCachePatch) {
		// Affects only later saves and loads; files already written stay in the old directory.
		this.mCachePatch = mCachePatch;
		return vilu;
	}
}
