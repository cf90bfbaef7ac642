/*
 * Full-screen popup for choosing how to supply a photo. button1 and button2 report type 1 or 2 to
 * the listener given in the constructor and then close the popup, while button3 only closes it.
 * Releasing a touch above the top of button1 also dismisses it, so tapping the shaded area acts as
 * cancel.
 */
package com.drasara.fatbird.app.regist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drasara.fatbird.R;

/**
 * 上传图片弹出窗口
 */
public class User_PhotoPop extends PopupWindow implements View.OnClickListener {
	View overidbtn;
	private View mMenuView;
	private Context context;
	private onclicklistener onclick;

	@SuppressWarnings("deprecation")
	public User_PhotoPop(Context context, onclicklistener onclick) {
		super(context);
		this.context = context;
		this.onclick = onclick;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.user_photopop, null);
		initView(mMenuView);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.popAnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x88000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Compares the touch y, in this view's coordinates, with the top of button1. For
			// example, an ACTION_UP at y 300 with the top at 900 dismisses the popup. Returning
			// true consumes every touch on the backing view.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.button1).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	private void initView(View mMenuView) {
		mMenuView.findViewById(R.id.button1).setOnClickListener(this);
		mMenuView.findViewById(R.id.button2).setOnClickListener(this);
		mMenuView.findViewById(R.id.button3).setOnClickListener(this);
	}

	/**
	 * The popup passes itself to the callback, so a caller holding several popups can tell which
	 * one fired.
	 */
	public interface onclicklistener {
		/**
		 * @param dele
		 * @param type
		 *            1：拍照 2：相册
		 */
		public void onclick(User_PhotoPop dele, int type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// The listener is called before dismiss, and it must be non-null, since every press of
			// button1 or button2 calls it directly.
			onclick.onclick(this, 1);
			dismiss();
			break;
		case R.id.button2:
			onclick.onclick(this, 2);
			dismiss();
			break;
		case R.id.button3:
			dismiss();
			break;
		}
	}
}
