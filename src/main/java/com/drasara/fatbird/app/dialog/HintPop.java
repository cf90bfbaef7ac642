/*
 * Wraps a PopupWindow built from the hintpop layout, which holds a title and a content line. One
 * constructor fills both texts at creation; the other keeps the layout's texts and makes the popup
 * close on outside taps. showAsDropDown places the popup under an anchor view.
 */
package com.drasara.fatbird.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class HintPop {
	private Context c;
	PopupWindow pop;
	View contentView;
	TextView titletext;
	TextView contenttext;
	@SuppressLint("InflateParams")
	public HintPop(Context c,String title,String content) {
		this.c=c;
		View view = LayoutInflater.from(c).inflate(R.layout.hintpop,null);
		initView(view);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		setDate(title, content);
	}
	public void showAsDropDown(View v){
		pop.showAsDropDown(v);
	}
	public boolean isShowing(){
		return pop.isShowing();
	}
	public HintPop(Context c) {
		View view = LayoutInflater.from(c).inflate(R.layout.hintpop,null);
		initView(view);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// An empty background drawable is set so that, with outside touch enabled, the PopupWindow
		// dismisses on taps outside its content.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
	}

	private void initView(View view) {
		titletext=(TextView) view.findViewById(R.id.title);
		contenttext=(TextView) view.findViewById(R.id.content);
	}

	private void setDate(String title, String content) {
		titletext.setText(title);
		contenttext.setText(content);
	}

}
