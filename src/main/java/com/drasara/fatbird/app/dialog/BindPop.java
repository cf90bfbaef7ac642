/*
 * Builds a full-screen confirmation popup from the dialogbind layout, with a title, body text,
 * icon and two buttons, and reports button taps through the BindDialogOnClick callback. The
 * constructor inflates the layout, wires the views in initView and sets up the PopupWindow. The
 * chainable setters then fill in text and icon before show is called. A tap on the left or right
 * button goes through onClick to the cancel or confirm callback, which receives this popup so it
 * can dismiss it. Touches above or below the dialog box dismiss it directly.
 */
package com.drasara.fatbird.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class BindPop implements	OnClickListener{
	private Context context;
	PopupWindow pop;

	TextView leftbtn;
	TextView rightbtn;
	TextView titletext;
	TextView contenttext;
	ImageView iconimg;
	View doaliglayout;
	public BindPop(Context context, BindDialogOnClick onclick) {
		this.context=context;
		this.onclick=onclick;
		View view = LayoutInflater.from(context).inflate(R.layout.dialogbind,null);
		initView(view);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Width and height are both forced to MATCH_PARENT so the background covers the whole
		// screen and the touch listener below also sees taps outside the dialog box.
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0x88000000);
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		// dismiss when touching above or below the dialog area
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getY()>doaliglayout.getBottom()){
					pop.dismiss();
				}
				if(event.getY()<doaliglayout.getTop()){
					pop.dismiss();
				}
				// Returning false leaves the event unconsumed, so the buttons inside the box still
				// receive their clicks.
				return false;
			}
		});
	}

	public boolean isShowing(){
		if(pop!=null)
			return pop.isShowing();
		return false;
	}
	public void dismiss() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	public void show(){
		// The context given to the constructor must be an Activity for this cast; otherwise use
		// show(View) with an anchor.
		pop.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	public void show(View v){
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	public interface BindDialogOnClick{
		void onclickcancle(BindPop bindpop);
		void onclickconfirm(BindPop bindpop);
	}
	BindDialogOnClick onclick;
	private void initView(View view) {
		doaliglayout=view.findViewById(R.id.doaliglayout);
		leftbtn=(TextView) view.findViewById(R.id.left);
		leftbtn.setOnClickListener(this);
		rightbtn=(TextView) view.findViewById(R.id.right);
		rightbtn.setOnClickListener(this);
		titletext=(TextView) view.findViewById(R.id.title);
		titletext.getPaint().setFakeBoldText(true);
		contenttext=(TextView) view.findViewById(R.id.content);
		iconimg=(ImageView) view.findViewById(R.id.icon);
	}

	/**
	 * Each setter returns this so the calls can be chained before show.
	 */
	public BindPop setLeftText(String text){
		leftbtn.setText(text);
		return this;
	}
	public BindPop setRightText(String text){
		rightbtn.setText(text);
		return this;
	}
	public BindPop setTitleText(String text){
		titletext.setText(text);
		return this;
	}
	public BindPop setContentText(String text){
		contenttext.setText(text);
		return this;
	}
	public BindPop setIcon1(int res){
		iconimg.setImageResource(res);
		return this;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onclick.onclickcancle(this);
			break;
		case R.id.right:
			onclick.onclickconfirm(this);
			break;
		default:
			break;
		}
	}
}
