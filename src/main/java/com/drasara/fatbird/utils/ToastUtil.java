/*
 * Shows short toasts through MyToast, using the context passed at construction, which is kept for
 * the object's lifetime.
 */
package com.drasara.fatbird.utils;

import android.content.Context;
import android.widget.Toast;

import com.drasara.fatbird.view.MyToast;

public class ToastUtil {

	private Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	/**
	 * Shows text as a short toast.
	 */
	public void getToast(String text) {
		// Each call builds a new Toast, so quick successive calls queue up one after another.
		MyToast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
