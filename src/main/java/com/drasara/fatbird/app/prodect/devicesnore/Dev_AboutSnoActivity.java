/*
 * Shows the stored details of the device on one screen. onCreate sets the layout and title,
 * initView looks up five text views, and setData then fills them from the record that
 * SharedPreferencesUtils returns.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

public class Dev_AboutSnoActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_aboutsnorectivity);
		setTitleStyle(R.string.pro_devaboutdevice);
		// initView has to run before setData, because setData writes through the view fields that
		// initView assigns.
		initView();
		setData();
	}
	private void initView() {
		yjbbtext = (TextView) f(R.id.pro_yjbb);
		gjbbtext = (TextView) f(R.id.pro_gjbb1);
		sbidhtext = (TextView) f(R.id.pro_sbidh);
		csxxtext = (TextView) f(R.id.pro_sbcsxx);
		scrqtext = (TextView) f(R.id.pro_scrq);
		
	}
	TextView yjbbtext,gjbbtext,sbidhtext,csxxtext,scrqtext;
	private void setData() {
		Deviceinfor infor=SharedPreferencesUtils.getDeviceInfor(mContext);
		yjbbtext.setText(infor.getHwversions());
		gjbbtext.setText(infor.getFwversion());
		sbidhtext.setText(infor.getDevice_id());
		scrqtext.setText(infor.getDevice_date());
		// The test-info row always shows a fixed string resource, not a value from the device
		// record.
		csxxtext.setText(R.string.complet);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_abouthint1:
			startActivity(new Intent(mContext, Dev_HintActivity.class));
			break;
		default:
			break;
		}
	}
}
