/*
 * Shows a full-screen, dimmed popup with two seek bars, one for sensitivity and one for intensity,
 * above two rows of labels: five for sensitivity and six for intensity. In each row, the label
 * whose position equals its bar's progress is drawn larger and in a highlight colour. The owner
 * calls setDate with the starting values and a listener before showing the popup. After that, each
 * progress change of either bar stores that bar's value, restyles its label row and sends both
 * values to the listener. Releasing a touch above the model_layout1 block dismisses the popup.
 */
package com.drasara.fatbird.app.set;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class Set_ModelPop extends PopupWindow {


    private Context context;
    private View mMenuView;
    /**
     * Sensitivity labels, indexed in refView by seekbar1's progress.
     */
    TextView[]sentexts;
    /**
     * Intensity labels, indexed by seekbar2's progress.
     */
    TextView[]inttexts;
    SeekBar seekbar1;
    SeekBar seekbar2;
    /**
     * Last progress each bar reported through seekchange. Both start at 0 and are always sent
     * together.
     */
    int seekbar1value;
    int seekbar2value;
	View overidbtn;
   seekbarchangeLinsener linsear;
	public Set_ModelPop(final Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.set_modelpop, null);
           // Must run before the seek bar listeners are attached below, because it is what assigns
           // seekbar1 and seekbar2.
           initView(mMenuView);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popAnimBottom);
		// Translucent black fills the area around the content, so the screen behind is dimmed.
		ColorDrawable dw = new ColorDrawable(0x88000000);
		this.setBackgroundDrawable(dw);
		// Dismiss when the touch is released above the content area
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.model_layout1).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, so the ACTION_UP checked
				// above is still delivered.
				return true;
			}
		});
		seekbar1.setOnSeekBarChangeListener(seekchange);
		seekbar2.setOnSeekBarChangeListener(seekchange);
	}

	private void initView(View mMenuView) {
		seekbar1 = (SeekBar) mMenuView.findViewById(R.id.SeekBar01);
		seekbar2= (SeekBar) mMenuView.findViewById(R.id.model_exciteseekbar);
		overidbtn =  mMenuView.findViewById(R.id.button1);

		sentexts =new TextView[] {(TextView)mMenuView.findViewById(R.id.sen1),
				(TextView)mMenuView.findViewById(R.id.sen2),
				(TextView)mMenuView.findViewById(R.id.sen3),
				(TextView)mMenuView.findViewById(R.id.sen4),
				(TextView)mMenuView.findViewById(R.id.sen5)
} ;
		inttexts =new TextView[] {(TextView)mMenuView.findViewById(R.id.TextView00),
				(TextView)mMenuView.findViewById(R.id.TextView01),
				(TextView)mMenuView.findViewById(R.id.TextView02),
				(TextView)mMenuView.findViewById(R.id.TextView03),
				(TextView)mMenuView.findViewById(R.id.TextView04),
				(TextView)mMenuView.findViewById(R.id.TextView05),
		} ;
		
	}

	

	/**
	 * An index of -1 leaves that row untouched. Otherwise the label at that index gets the
	 * dev_searchitem colour at 18sp, and every other label gets hint_login at 14sp. An index past
	 * the row's end dims every label, e.g. refView(7, -1) leaves no sensitivity label highlighted.
	 */
	private void refView(int senindex, int inindex) {
		if(senindex>-1){
			for(int i=0;i<sentexts.length;i++){
				TextView text=sentexts[i];
				if(i==senindex){
					text.setTextColor(context.getResources().getColor(R.color.dev_searchitem));
					text.setTextSize(18f);	
				}else{
					text.setTextColor(context.getResources().getColor(R.color.hint_login));
					text.setTextSize(14f);
				}
			}	
		}

	if(inindex>-1){
		for(int i=0;i<inttexts.length;i++){
			TextView text=inttexts[i];
			if(i==inindex){
				text.setTextColor(context.getResources().getColor(R.color.dev_searchitem));
				text.setTextSize(18f);	
			}else{
				text.setTextColor(context.getResources().getColor(R.color.hint_login));
				text.setTextSize(14f);
			}
		}	
	}
	
		
	}

	/**
	 * sensitivity and intensity are the two seek bars' values. The listener is stored first so
	 * that any change callback from setProgress already reaches it. refView is still called
	 * because setProgress gives no callback when the value is unchanged.
	 */
	public void setDate(int sensitivity,int intensity,boolean isCheckble,seekbarchangeLinsener linsear){
		this.linsear=linsear;
		seekbar1.setProgress(sensitivity);
		seekbar2.setProgress(intensity);
		// When isCheckble is true the overidbtn view is hidden; otherwise it is shown.
		if(isCheckble){
			overidbtn.setVisibility(View.GONE);
		}else{
			overidbtn.setVisibility(View.VISIBLE);
		}
		Log.i("sen", sensitivity+"");
		Log.i("in", intensity+"");
		refView(sensitivity, intensity);

		}

	/**
	 * Shared by both bars: any bar other than seekbar1 is handled as seekbar2. Each call passes
	 * the changed value together with the other bar's last stored value, e.g. after seekbar1 moves
	 * to 3 while seekbar2value is 1, the listener gets (3, 1).
	 */
	SeekBar.OnSeekBarChangeListener seekchange=new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(seekBar==seekbar1){
				seekbar1value=progress;
				if(linsear!=null){
					linsear.valuechange(seekbar1value, seekbar2value);	
				}
			
				refView(progress, -1);	
			}else{
				seekbar2value=progress;
				if(linsear!=null){
					linsear.valuechange(seekbar1value, seekbar2value);	
				}
			
				refView(-1,progress);
			}
			
		}
	};
	
	@Override
	public void dismiss() {
		// Logs the bars' values shifted to start at 1, e.g. progress 2 is logged as 3.
		if(linsear!=null){
			Log.i("sen", seekbar1.getProgress()+1+"");
			Log.i("in", seekbar2.getProgress()+1+"");
		}
	
		super.dismiss();
	}
	
	
	/**
	 * Receives (sensitivity, intensity) whenever either bar's progress changes.
	 */
	public interface seekbarchangeLinsener{
		void valuechange(int sen ,int in );
	}
}
