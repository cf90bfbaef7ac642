/*
 * Encodes a Bitmap into an in-memory JPEG byte array.
 */
package com.drasara.fatbird.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/**
	 * The bitmap as JPEG bytes at full quality.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so transparent pixels lose their transparency, and quality
		// 100 is still lossy.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
