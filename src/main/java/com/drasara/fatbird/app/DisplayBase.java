/*
 * Holds the title bar and toast helpers for a context that is not itself a BaseActivity, so other
 * classes can use them through Displayimpl. Views are found through the context cast to Activity.
 * For that reason f(int) and the title methods require mContext to be an Activity, while the
 * Activity check in the back listener allows any context. The left and right button setters and
 * the click hooks do nothing here.
 */
package com.drasara.fatbird.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.dialog.GuideDialog;
import com.drasara.fatbird.view.MyToast;

public class DisplayBase implements Displayimpl {

	private TextView tv_Title;
	protected View Rtitle_bar;
	public Button btn_Left, btn_Right;
	Context mContext;

	public DisplayBase(Context mcontext) {
		this.mContext = mcontext;
	}

	@Override
	public void showText(String text) {
		MyToast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showText(int resource) {
		MyToast.makeText(mContext, mContext.getResources().getString(resource), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 方便findView
	 *
	 * @param resId 被查找的View ID
	 */
	@Override
	public <T> T f(int resId) {
		// The cast throws ClassCastException when mContext is not an Activity.
		return (T) ((Activity) mContext).findViewById(resId);
	}

	/**
	 * 方便findView
	 *
	 * @param roorView 被查找ID所在布局
	 * @param resId    被查找的ID
	 */
	@Override
	public <T> T f(View roorView, int resId) {
		return (T) roorView.findViewById(resId);
	}

	@Override
	public void setTitleStyle(int resTitle) {
		setTitleContent(resTitle);
		setLeftBtnShow();
		// The left button is shown after setTitleContent, so it stays visible even if
		// setTitleContent hid it.
		btn_Left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without this check, a non-Activity context would throw when the button is
				// clicked.
				if (mContext instanceof Activity)
					((Activity) mContext).finish();
			}
		});
	}

	/**
	 * 设置Title内容，其他内容隐藏
	 */
	protected final void setTitleContent(int resTitle) {
		setTitleContent(mContext.getResources().getString(resTitle));
	}

	/**
	 * 设置Title内容，其他内容隐藏
	 */
	protected final void setTitleContent(CharSequence title) {
		// Unlike BaseActivity, the title view is looked up again on every call instead of once in
		// setContentView.
		tv_Title = f(R.id.text_title);
		tv_Title.setText(title);
		// Only one button is hidden per call: the left one first, or the right one if the left is
		// not visible.
		if (btn_Left != null && btn_Left.getVisibility() == View.VISIBLE) {
			btn_Left.setVisibility(View.INVISIBLE);
		} else if (btn_Right != null && btn_Right.getVisibility() == View.VISIBLE) {
			btn_Right.setVisibility(View.INVISIBLE);
		}
	}

	private void setLeftBtnShow() {
		btn_Left = f(R.id.btn_left);
		if (btn_Left.getVisibility() != View.VISIBLE)
			btn_Left.setVisibility(View.VISIBLE);
	}

	/**
	 * 退出按钮
	 */
	@Override
	public void setLeftBtn(Drawable drawable, String title) {
	}

	/**
	 * 右边按钮
	 */
	@Override
	public void setRightBtn(Drawable drawable, String resTitle) {
	}

	@Override
	public void showGuid(int APPNAMEGUIDIMAGEResid) {
		new GuideDialog(mContext, APPNAMEGUIDIMAGEResid).show();
	}

	@Override
	public void onRightBtnOnCkick(View v) {
		
	}
	
	@Override
	public void onLeftBtnOnCkick(View v) {
		
	}
}
