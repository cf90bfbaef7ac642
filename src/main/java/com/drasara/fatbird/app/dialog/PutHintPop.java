/*
 * Shows a full-screen popup from the rec_puthintpop layout with a confirm button and a checkbox,
 * and saves the checkbox state as a preference when the button is pressed. Touches above or below
 * the content area close the popup. The caller's listener is told about the button click before
 * the preference is written and the popup closes.
 */
package com.drasara.fatbird.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.drasara.fatbird.R;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

public class PutHintPop implements	OnClickListener{
	private Context context;
	private PopupWindow pop;
	private CheckBox cb;
	private OnClickListener mOnClickListener;
	public PutHintPop(Context context,OnClickListener mOnClickListener) {
		this.context=context;
		this.mOnClickListener=mOnClickListener;
		View view = LayoutInflater.from(context).inflate(R.layout.rec_puthintpop,null);
		initView(view);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0x88000000);
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		// The bounds of this inner layout decide which touches count as outside the popup; the
		// listener returns false so the button still gets its clicks.
		View content=view.findViewById(R.id.layout);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getY()>content.getBottom()){
					pop.dismiss();
				}
				if(event.getY()<content.getTop()){
					pop.dismiss();
				}
				return false;
			}
		});
	}
	private void initView(View view) {
		view.findViewById(R.id.button1).setOnClickListener(this);
		cb = (CheckBox) view.findViewById(R.id.imageView2);
	}

	public void show(){
		pop.showAtLocation(new View(context), Gravity.CENTER, 0, 0);
	} 

	public void dismiss() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// The caller's listener runs before the preference write and the dismissal, and is
			// skipped when it is null.
			if(mOnClickListener!=null)
				mOnClickListener.onClick(v);
			if(cb.isChecked()){
				SharedPreferencesUtils.savePutHint(context, true);
			}else{
				SharedPreferencesUtils.savePutHint(context, false);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
