/*
 * Shows the device firmware version stored in SharedPreferences next to the newest version
 * reported by Dev_Utils. When Dev_Utils gives no newer version, the current one is shown in both
 * places. A click on dev_research opens Dev_FirmwareUpdateActivity and closes this screen.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

public class Dev_FirmwareActivity extends BaseActivity implements
		View.OnClickListener {

	TextView nowCodetext;
	TextView newCodetext;
	TextView showUpdatetext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_snofirmwareactivity);
		setTitleStyle(R.string.fwtitle);
		initView();
		setDate();
	}

	private void initView() {
		nowCodetext = (TextView) f(R.id.set_snomainmodle);
		newCodetext = (TextView) f(R.id.TextView01);
		showUpdatetext = (TextView) f(R.id.textView1);

	}

	/**
	 * An empty or null result from getFwVersionNew makes both text views show the current version.
	 */
	private void setDate() {
		Deviceinfor deviceInfor = SharedPreferencesUtils
				.getDeviceInfor(mContext);
		nowCodetext.setText(deviceInfor.getFwversion());
		String fwVersionserver = Dev_Utils.getFwVersionNew(mContext);
		if (TextUtils.isEmpty(fwVersionserver)) {
			newCodetext.setText(deviceInfor.getFwversion());
		} else {
			newCodetext.setText(fwVersionserver);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dev_research:
			startActivity(new Intent(mContext, Dev_FirmwareUpdateActivity.class));
			// Finishing here means Back from the update screen skips this one.
			finish();
			break;
		}
	}
}
