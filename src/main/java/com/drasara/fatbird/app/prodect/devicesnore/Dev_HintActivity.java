/*
 * Changing the help content needs only edits to the ww layout and the pro_sysm string, because
 * this class binds no data and handles no clicks.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.os.Bundle;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

/**
 * Static help screen of the snore device, opened from the about screen. It only sets its layout
 * and title.
 */
public class Dev_HintActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww);
		setTitleStyle(R.string.pro_sysm);
	}
}
