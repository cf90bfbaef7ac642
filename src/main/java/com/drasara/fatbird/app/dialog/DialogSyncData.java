/*
 * Shows a sync progress dialog that ends in either a success or an error state and then closes
 * itself. show puts back the spinner and the white in-progress text. compelet and error hide the
 * spinner, show a result icon with green or red text, and post a dismissal one second later.
 */
package com.drasara.fatbird.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class DialogSyncData extends Dialog {
	private Context context;
	ProgressBar pb;
	ImageView comp;
	TextView tv;

	public DialogSyncData(Context context) {
		super(context, R.style.transcutestyle);
		this.context=context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_connble);
		pb=(ProgressBar) findViewById(R.id.dialogsync_progressBar);
		comp=(ImageView) findViewById(R.id.dialogsync_comp);
		tv=(TextView) findViewById(R.id.dialogsync_content);
	}
	/**
	 * This must follow a show, since onCreate fills the view fields. The delayed dismiss runs on
	 * the Looper of the calling thread, so the call needs a thread that has one, such as the main
	 * thread.
	 */
	public void compelet(){
		pb.setVisibility(View.GONE);
		comp.setVisibility(View.VISIBLE);
		comp.setImageResource(R.drawable.dialogok);
		tv.setText(R.string.pro_synccomplete);
		tv.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
		new Handler(){
			public void handleMessage(Message msg) {
				dismiss();
			};
		}.sendEmptyMessageDelayed(1, 1000);
	}
	@Override
	public boolean isShowing() {
		return super.isShowing();
	}
	public void error(){
		pb.setVisibility(View.GONE);
		comp.setVisibility(View.VISIBLE);
		comp.setImageResource(R.drawable.dialogerror);
		tv.setText(R.string.pro_syncerror);
		tv.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
		new Handler(){
			public void handleMessage(Message msg) {
				dismiss();
			};
		}.sendEmptyMessageDelayed(1, 1000);
	}
	
	@Override
	public void show() {
		// The null checks matter on the first show, before onCreate has run.
		if(pb!=null&&pb.getVisibility()==View.GONE)
			pb.setVisibility(View.VISIBLE);
		if(comp!=null&&comp.getVisibility()==View.VISIBLE)
			comp.setVisibility(View.GONE);
		if(tv!=null){
			tv.setText(R.string.pro_sync);
			tv.setTextColor(context.getResources().getColor(android.R.color.white));
		}
		super.show();
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
