/*
 * Sets whether the alarm vibrates and how loud it is, saving each change at once, and opens the
 * alarm sound list from a row.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

/**
 * 设置闹钟
 * */
public class Rec_AlarmSetActivity extends BaseActivity implements View.OnClickListener {

	CheckBox cb;
	SeekBar sb;
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_alarmsetactivity);
		setTitleStyle(R.string.nzsz);
		tv=(TextView) f(R.id.textView1);
		boolean vibration =Rec_SPUtils.getIsVibration(mContext);
		cb=(CheckBox) f(R.id.checkBox1);
		cb.setChecked(vibration);
		// The listener is attached after the saved state is applied, so restoring it does not save
		// again.
		cb.setOnCheckedChangeListener(oncheck);
		sb=(SeekBar) f(R.id.seekBar1);
		// The listener is attached before setProgress. When the saved value differs from the bar's
		// current one, restoring it runs onProgressChanged and fills the percent label.
		sb.setOnSeekBarChangeListener(volumeListener);
		int progress=Rec_SPUtils.getVolume(mContext);
		sb.setProgress(progress);
	}
	
	CompoundButton.OnCheckedChangeListener oncheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Rec_SPUtils.saveIsVibration(mContext, isChecked);
		}
	};
	
	SeekBar.OnSeekBarChangeListener volumeListener=new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Saves on every step of a drag, not only on release.
			Rec_SPUtils.saveVolume(mContext, progress);
			tv.setText(progress+"%");
		}
	};

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.rec_setalarm:
			startActivity(new Intent(mContext, Rec_AlarmSelectActivity.class));
			break;

		default:
			break;
		}
	}
}
