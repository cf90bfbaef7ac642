/*
 * Shows the firmware version from the saved device information next to the version returned by
 * Dev_Utils.getFwVersion. A click on the dev_research view opens Dev_FirmwareUpdateActivity and
 * finishes this screen, so the update screen takes its place.
 */
package com.drasara.fatbird.app.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_FirmwareUpdateActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.entity.Deviceinfor;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

/**固件升级
 * */
@Deprecated
public class Set_SnoFirmwareActivity extends BaseActivity implements View.OnClickListener{
	TextView nowCodetext,newCodetext,showUpdatetext;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_snofirmwareactivity);
		setTitleStyle(R.string.fwtitle);
		initView();
		setDate();
	}
	private void initView(){
		nowCodetext =(TextView)f(R.id.set_snomainmodle);
		newCodetext=(TextView)f(R.id.TextView01);
		showUpdatetext=(TextView)f(R.id.textView1);
	}

	/**
	 * Reads both versions once, when the screen is created; they are not refreshed while it stays
	 * open.
	 */
	private void setDate(){
		Deviceinfor deviceInfor = SharedPreferencesUtils.getDeviceInfor(mContext);
		nowCodetext.setText(deviceInfor.getFwversion());
		String fwVersion = Dev_Utils.getFwVersion(mContext);
		newCodetext.setText(fwVersion);
	}
	

	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.dev_research){
			startActivity(new Intent(mContext,Dev_FirmwareUpdateActivity .class));
			finish();
		}
	}
}
