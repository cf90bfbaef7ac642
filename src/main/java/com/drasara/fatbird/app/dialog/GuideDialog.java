/*
 * Shows guide images full screen and steps through them on tap.
 */
package com.drasara.fatbird.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.drasara.fatbird.R;

public class GuideDialog extends Dialog {
	private ImageView iv;
	private int resId;

	public GuideDialog(Context context,int resId) {
		super(context, R.style.NoTitleFull2);
		this.resId=resId;
		iv=new ImageView(context);
		iv.setImageResource(resId);
		setContentView(iv);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Starting from guide1, the first release switches to guide2 and the next release
			// dismisses; any other starting image closes on the first release.
			if(resId==R.drawable.guide1){
				resId=R.drawable.guide2;
				iv.setImageResource(resId);
			}else {
				dismiss();
			}
			break;

		default:
			break;
		}
		return true;
	}
}
