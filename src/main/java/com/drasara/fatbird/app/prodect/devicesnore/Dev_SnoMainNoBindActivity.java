/*
 * Screen shown when no snore device is bound; Dev_SnoMainActivity opens it after unbinding.
 * Tapping the bind control opens Dev_SearchActivity to look for a device.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.dialog.DialogSyncData;

public class Dev_SnoMainNoBindActivity extends BaseActivity implements
		View.OnClickListener {

	TextView powertext,timetext,bindtext,modeltext,bindbtn;
	ImageView powerimg;
	DialogSyncData syncdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_snomainnobindactivity);
		setTitleStyle(R.string.title_namezhq);

		initView();
		setDate();
	}
	
	
	private void initView() {
	}
	
	private void setDate(){
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// This is the only click this screen handles; other ids fall through and do nothing.
		case R.id.dev_bind1://去绑定
			startActivity(new Intent(mContext,Dev_SearchActivity.class));
			break;
		}
	}
	
}
