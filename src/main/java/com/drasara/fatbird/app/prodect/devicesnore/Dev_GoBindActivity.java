/*
 * No listener is set in this code, so clicks on dev_gobind and dev_nobind reach onClick only if
 * the layout wires them to it.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.main.Mai_MainActivity;

/**
 * Step after the user information: bind the snore device now, or skip to the main screen. Either
 * way this screen closes.
 */
public class Dev_GoBindActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_gobinddevice);
		setTitleContent(R.string.dev_gobinddevice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_gobind://去绑定
			startActivity(new Intent(mContext, Dev_SearchActivity.class));
			// Finishing after starting the next screen drops this step from the back stack, so
			// Back from either target does not return here.
			finish();
			break;
		case R.id.dev_nobind://跳过
			startActivity(new Intent(mContext, Mai_MainActivity.class));
			finish();
			break;
		}
	}
}
