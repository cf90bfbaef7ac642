/*
 * Builds file paths and stores small files for the app. Directory helpers go through getPath or
 * getCatchDir, which create the directory on first use, so callers can open files under the
 * returned path at once. The URL cache stores JSON text as UTF-8 and the image cache stores PNGs,
 * both under the md5 names the caller passes. Read and write errors end in null or a logged stack
 * trace, not an exception.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.drasara.fatbird.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File locations: recordings and logs under external storage (Constants.path), request and image
 * caches in the app's cache directory, each file named by the MD5 key it is given.
 */
public class FileUtils {

	/**
	 * External storage root plus path, e.g. "/sdcard/fatbird/image". The directory is created
	 * when missing.
	 */
	public static String getPath(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		if (!dir.exists()) {
			// The path is returned whether or not mkdirs succeeds.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 外部存储根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 录音文件目录, no trailing "/".
	 */
	public static String getAudioPath() {
		return getPath(Constants.path.AUDIOPATH);
	}

	/**
	 * Path of the aac file "name.aac" in the recording directory.
	 */
	public static String getAAcFilePath(String name) {
		return getAudioPath() + "/" + name + ".aac";
	}

	/**
	 * Deletes fileName from the recording directory; true only if a file was deleted.
	 */
	public static boolean deleteFile(String fileName) {
		File file = new File(getAudioPath(), fileName);
		// exists() is checked first, so a missing file returns false without calling delete.
		return file.exists() && file.delete();
	}

	/**
	 * 同步日志目录
	 */
	public static String getSyncLogPath() {
		return getPath(Constants.path.SYNCLOGPATH);
	}

	/**
	 * Path of the log file fileName in the log directory.
	 */
	public static String getLogFilePath(String fileName) {
		return getPath(Constants.path.LOGPATH) + "/" + fileName;
	}

	/**
	 * 读取请求缓存, null when nothing is cached under md5.
	 */
	public static String getUrlCatch(Context context, String md5) {
		File file = new File(getCatchDir(context, Constants.path.URLCATCHJSON), md5);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is read into one array sized from its length. The loop repeats
			// because read may return fewer bytes than asked.
			byte[] data = new byte[(int) file.length()];
			int len = 0;
			while (len < data.length) {
				int n = in.read(data, len, data.length - len);
				// -1 means the file ended early, for example because it shrank after length() was
				// taken; the bytes read so far are still decoded.
				if (n < 0)
					break;
				len += n;
			}
			return new String(data, 0, len, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 保存请求缓存, replacing any earlier copy.
	 */
	public static void saveUrlCatch(Context context, String md5, String json) {
		File file = new File(getCatchDir(context, Constants.path.URLCATCHJSON), md5);
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates, so a shorter new JSON leaves no tail of the old one.
			out = new FileOutputStream(file);
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public static boolean isImageCatchExist(Context context, String md5) {
		// Only checks whether the file exists; the image directory is created as a side effect of
		// getImageCatchPath.
		return new File(getImageCatchPath(context, md5)).exists();
	}

	public static String getImageCatchPath(Context context, String md5) {
		return new File(getCatchDir(context, Constants.path.URLCATCHIMG), md5).getAbsolutePath();
	}

	/**
	 * 保存缓存图片 as PNG.
	 */
	public static void saveImageCatch(Context context, String md5, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getImageCatchPath(context, md5));
			// PNG is lossless and ignores the quality argument.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static File getCatchDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// Close errors are logged and swallowed, so the finally blocks never replace the
				// method's own result or exception.
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
