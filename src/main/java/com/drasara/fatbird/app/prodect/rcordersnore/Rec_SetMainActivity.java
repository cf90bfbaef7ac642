/*
 * Settings screen for the snore recorder that shows how much space its recorded audio folder takes
 * and, on click, opens the intro, help and audio storage screens.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.utils.SDCardUtils;

import java.io.File;

public class Rec_SetMainActivity extends BaseActivity implements View.OnClickListener{
	private int size;
	TextView sizetext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_setmainactivity);
		setTitleStyle(R.string.title_namehsjly);
		sizetext = (TextView) f(R.id.pro_yjbb);
	}
	
	@Override
	protected void onResume() {
		// The size is recomputed in onResume so the figure refreshes each time the screen comes
		// back into view; the int cast drops any fraction.
		File file=new File(SDCardUtils.getSDPath(), "/fatbird/autio");
		 size = (int) (SDCardUtils.getDirSize(file));
		sizetext.setText(size+" M");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_abouthint1:// 产品简介
			startActivity(new Intent(mContext,Rec_ProductPresenActivity.class));
			break;
		case R.id.dev_abouthint2:// 帮助
			startActivity(new Intent(mContext,Rec_HelpActivity.class));
			break;
		case R.id.rec_video1:
			Intent intent=new Intent(mContext,Rec_AudioStorageActivity.class);
			// The size last computed in onResume is passed on under the key obj.
			intent.putExtra("obj", size);
			startActivity(intent);
			break;
		}
	}
}
