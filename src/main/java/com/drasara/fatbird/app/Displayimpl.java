/*
 * Contract for the shared screen helpers: short messages, typed view lookup, and a title bar with
 * left and right buttons and their click callbacks.
 */
package com.drasara.fatbird.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Title bar, toast and view lookup helpers, implemented by DisplayBase.
 */
public interface Displayimpl {

	public void showText(String text);

	public void showText(int resource);

	/**
	 * The result type is inferred from the assignment; the two-argument form searches under the
	 * given root view.
	 */
	public <T> T f(int resId);

	public <T> T f(View roorView, int resId);

	public void setTitleStyle(int resTitle);

	public void setLeftBtn(Drawable drawable, String title);

	public void setRightBtn(Drawable drawable, String resTitle);

	public void showGuid(int APPNAMEGUIDIMAGEResid);

	public void onRightBtnOnCkick(View v);

	public void onLeftBtnOnCkick(View v);
}
