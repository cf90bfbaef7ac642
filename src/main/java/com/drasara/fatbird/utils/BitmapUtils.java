/*
 * Bitmap helpers: downscaling by BitmapFactory sample size, turning a picked image Uri into a
 * File, centre-cropping, and compressing a picture to JPEG bytes for upload. perUploadPicBytes
 * gets its sample size from getinSampleSize and then lowers JPEG quality until the result is at
 * most 100 KB; getSizeBitmap builds on the path-based decode.
 */
package com.drasara.fatbird.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils {
	/**
	 * Takes the smaller of the two size ratios, re-encodes the bitmap as quality-100 JPEG and
	 * decodes it with that ratio truncated to an int as the sample size; e.g. 4000x3000 to
	 * 1000x1000 gives ratios 4 and 3, so 3, which BitmapFactory rounds down to a power of two.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Bitmap bitmap, int reqWidth, int reqHeight){  
	    final int height = bitmap.getHeight();  
	    final int width  = bitmap.getWidth();  
	  
	    // Determine how much to scale down the image  
	    float scla ;
	    if (height*1.0f/reqHeight>width*1.0f/reqWidth) {
			scla =  width*1.0f/reqWidth;
		}else {
			scla = height*1.0f/reqHeight;
		}  
	  
	    // Decode bitmap with inSampleSize set   
	    ByteArrayOutputStream out = new ByteArrayOutputStream();  
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);  
	    BitmapFactory.Options op = new BitmapFactory.Options();  
	    op.inSampleSize = (int) scla;  
	    Bitmap bitmap2 = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), op);  
	  
	    return bitmap2;  
	} 
	/**
	 * A bounds-only decode reads the size without pixels; the smaller integer ratio keeps both
	 * sides at or above the request, e.g. 3000x2000 to 800x800 gives 3 and 2, so 2.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path , int reqWidth, int reqHeight){  
		// First decode with inJustDecodeBounds=true to check dimensions  
		final BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(path, options);  
		// Calculate inSampleSize  
		final int height = options.outHeight;  
		final int width = options.outWidth;  
		int inSampleSize = 1;  
		if (height > reqHeight || width > reqWidth) {  
			// Calculate ratios of height and width to requested height and width  
			final int heightRatio = height / reqHeight;  
			final int widthRatio = width / reqWidth;  
			// Choose the smallest ratio as inSampleSize value, this will guarantee  
			// a final image with both dimensions larger than or equal to the  
			// requested height and width.  
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  
		}  
		options.inSampleSize = inSampleSize;  
		options.inJustDecodeBounds = false;  
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);  
		return bitmap;  
	} 

	/**
	 * Reads the DATA column of the picked Uri through managedQuery; any failure, including a
	 * missing row, is logged and yields null.
	 */
	public static File getImagePath(Intent data,Activity activity) {
		File file = null;
		try {
			Uri uri = data.getData(); 
			String[] proj = { MediaStore.Images.Media.DATA };  
			Cursor actualimagecursor = activity.managedQuery(uri,proj,null,null,null);  
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			actualimagecursor.moveToFirst();  
			String img_path = actualimagecursor.getString(actual_image_column_index);  
			file = new File(img_path);  
		} catch (Exception e) {
			Log.e("yung", "Sup_utils-getIamgepath()" + e.getMessage());
			file = null;
		}
		return file;
	}

	/**
	 * Crops the centre reqWidth x reqHeight only when the decoded bitmap is larger on both sides;
	 * otherwise it is returned as decoded.
	 */
	public static Bitmap getSizeBitmap(String path , int reqWidth, int reqHeight) {
		Bitmap bitmap = decodeSampledBitmapFromResource(path,reqWidth, reqHeight);
		int startx = (int) ((bitmap.getWidth() - reqWidth) / 2.0);
		int statty = (bitmap.getHeight() - reqHeight) / 2;
		if (startx>0&&statty>0) {
			bitmap = Bitmap.createBitmap(bitmap, startx, statty, reqWidth, reqHeight);
		}
		return bitmap; 
	}
	/**
	 * First downsamples so the long side nears 960 and writes JPEG at quality 80, retrying with
	 * sample size plus 2 after OutOfMemoryError; then, while the bytes exceed 100 KB, re-encodes
	 * from the first result at quality 90, 85, 80 and so on.
	 */
	public static byte[] perUploadPicBytes(String picPath)
			{
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// newOpts这个对象中没有放进数据，仅仅为了取出图片采样率进行运算！不占内存
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(picPath, newOpts);// 此时返回bm为空
		newOpts.inSampleSize = getinSampleSize(newOpts);// 获取图片采样系数
		newOpts.inJustDecodeBounds = false;// 可以正常读入图片
		try {
			bitmap = BitmapFactory.decodeFile(picPath, newOpts);
			// 质量压缩方法，这里80表示压缩20%，把压缩后的数据存放到ByteArrayOutputStream中
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		} catch (OutOfMemoryError e) {
			Log.e("OutOfMemoryError", "图片上传压缩初次分辨率失败");
			// 如果内存崩溃再加大采样系数
			newOpts.inSampleSize += 2;
			bitmap = BitmapFactory.decodeFile(picPath, newOpts);
			// 质量压缩方法，这里80表示压缩20%，把压缩后的数据存放到ByteArrayOutputStream中
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		}
		Log.e("压缩后分辨率：", newOpts.outWidth + "*" + newOpts.outHeight);

		Log.e("分辨率压缩后的大小:", baos.toByteArray().length / 1024 + "");

		Bitmap image = null;
		int options = 90; // 设置压缩比例
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			// 重置baos即清空baos
			if (image == null) {
				image = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
						baos.toByteArray().length);
			} else {
				baos.reset();
			}

			image.compress(Bitmap.CompressFormat.JPEG, options, baos);

			options -= 5;
			Log.e("baos.toByteArray().length:", baos.toByteArray().length + "");
		}
		bytes = baos.toByteArray();

		Log.e("质量压缩后的大小:", bytes.length / 1024 + "");
		return bytes;
	}

	/**比例压缩，得到比例系数*/
	public static int getinSampleSize(BitmapFactory.Options options) {
		int be = 1;//be=1表示不缩放
		float reqHeight=960f;//设置输出高度
		float reqWidth=960f;//设置输出宽度
		int ow = options.outWidth;  
		int oh = options.outHeight; 

		if (oh > ow && oh > reqHeight) {// 如果高度高的话根据高度固定大小缩放
			be = (int) Math.ceil(oh / reqHeight);
		} else if (oh <= ow && ow > reqWidth) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) Math.ceil(ow / reqWidth);
		}
		System.out.println("压缩前分辨率："+ow+"*"+oh+"     压缩倍数："+be);
		return be;
	}
}
