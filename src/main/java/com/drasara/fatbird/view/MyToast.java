/*
 * Passes its arguments unchanged to Toast.makeText and returns the resulting Toast.
 */
package com.drasara.fatbird.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast; callers call show() on the result.
 */
public class MyToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
