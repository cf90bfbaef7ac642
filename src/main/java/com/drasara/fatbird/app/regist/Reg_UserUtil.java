/*
 * Static helpers for the current user's avatar and for input format checks. The avatar is stored
 * as the user's id plus ".jpg" in the app's private files directory. saveUserHead writes it from a
 * Bitmap, getUserHeadPath returns that path, and the two loaders read it back. The loaders fall
 * back to a bundled drawable when the id is -1 or the file is absent. Every avatar method reads
 * CurrentApp.user, so a user must be set before they are called.
 */
package com.drasara.fatbird.app.regist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reg_UserUtil {
	public static final String NAME="head.png";
	public static void saveUserHead(Context context,Bitmap bitmap){
		long id=CurrentApp.user.getId();
		File direct=context.getFilesDir();
        File fil = new File(direct,id+".jpg");
        FileOutputStream fos = null;
        try {
			// createNewFile leaves an existing file in place, and the FileOutputStream opened next
			// is not in append mode, so the old image is overwritten.
			fil.createNewFile();
			fos = new FileOutputStream(fil);
			byte [] bf=ImageUtil.Bitmap2Bytes(bitmap);
			fos.write(bf);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fos!=null){
            try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}}
		}
	}
	/**
     * 手机号验证
     * 
     * @param  mobiles
     * @return 验证通过返回true
     */
   public static boolean isMobileNum(String mobiles) {
    	 // Accepts exactly 11 digits that start with 13, 14, 15, 17 or 18; after 15, any digit
    	 // except 4 is allowed.
    	 Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches()+"---");
        return m.matches();
   }
	 /**
     * 是否是邮箱
     */
    public static boolean isEmail(String email) {
    	boolean tag = false;
    	try {
			final String pattern1 = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			final Pattern pattern = Pattern.compile(pattern1);
			final Matcher mat = pattern.matcher(email);
			tag = mat.matches();
		} catch (Exception e) {
		}
    	return tag;
    }
	public static String getUserHeadPath(Context context){
		long id=CurrentApp.user.getId();
        return context.getFilesDir().getAbsolutePath()+"/"+id+".jpg";
	}
    public static Bitmap getUserHead(Context context){
		int id=(int)CurrentApp.user.getId();
		Bitmap bitmap=null;
		// An id of -1 and a missing file both lead to the same bundled default avatar.
		if(id==-1){
			bitmap =BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_touxiang_01);
		}else{
			String path=context.getFilesDir().getAbsolutePath()+"/"+id+".jpg";
			File imgpath=new File(path);
			if(!imgpath.exists()){
				bitmap =BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_touxiang_01);
			}else{
				bitmap = BitmapFactory.decodeFile(path);
			}
		}
		return bitmap;
	}
	public static Bitmap getUserHeadThumbnail(Context context){
		long id=CurrentApp.user.getId();
		Bitmap bitmap=null;
		if(id==-1){
			bitmap =BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_touxiang_01);
		}else{
			String path=context.getFilesDir().getAbsolutePath()+"/"+id+".jpg";
			File imgpath=new File(path);
			if(!imgpath.exists()){
				// Unlike getUserHead, a missing file here falls back to a different drawable than
				// the id -1 case.
				bitmap =BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_touxiang_02);
			}else{
				BitmapFactory.Options opts=new BitmapFactory.Options();
				// inSampleSize 2 halves each dimension, so a 400x400 file decodes as 200x200 and
				// takes a quarter of the memory.
				opts.inSampleSize=2;
				opts.inDensity=2;
				bitmap = BitmapFactory.decodeFile(path,opts);
			}
		}
		return bitmap;
	}
	 
}
