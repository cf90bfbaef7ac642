/*
 * Displays a full-screen sync progress dialog that can switch to a completed state and then close
 * itself. show resets it to the in-progress look, compelet swaps the spinner for the completion
 * view and schedules dismissal, and any touch closes it.
 */
package com.drasara.fatbird.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class DialogAutoSyncData extends Dialog {
 ProgressBar pb;
 View comp;
 TextView tv;

 public DialogAutoSyncData(Context context) {
  super(context, R.style.NoTitleFull);
 }

 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.dialog_autosyncdialog);
  pb = (ProgressBar) findViewById(R.id.dialogsync_progressBar);
  comp = findViewById(R.id.dialogsync_comp);
  tv = (TextView) findViewById(R.id.dialogsync_content);
  setCanceledOnTouchOutside(true);
 }

 /**
  * This is only valid after the first show, since the views are looked up in onCreate. The Handler
  * is bound to the calling thread's Looper and dismisses after 1000 ms.
  */
 public void compelet() {
  pb.setVisibility(View.GONE);
  comp.setVisibility(View.VISIBLE);
  tv.setText(R.string.pro_synccomplete);
  new Handler() {
   public void handleMessage(Message msg) {
     dismiss();
   };
  }.sendEmptyMessageDelayed(1, 1000);
 }

 @Override
 public void show() {
  // The null checks cover the first show, when onCreate has not yet looked up the views.
  if (pb != null && pb.getVisibility() == View.GONE)
   pb.setVisibility(View.VISIBLE);
  if (comp != null && comp.getVisibility() == View.VISIBLE)
   comp.setVisibility(View.GONE);
  if (tv != null) {
    tv.setText(R.string.msg_data_sync);
  }
  super.show();
 }

 @Override
 public boolean onTouchEvent(MotionEvent event) {
  dismiss();
  return true;
 }

 @Override
 public void dismiss() {
  super.dismiss();
 }
}
