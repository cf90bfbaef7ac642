/*
 * Store screen: one button opens the order form, and others dial a phone number, open one of two
 * shop web addresses in a browser, or start device search. The device-search button is shown only
 * when the screen was started with the BIND action.
 */
package com.drasara.fatbird.app.mall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_SearchActivity;

/**
 * 商城
 */
public class Mall_MainActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Compared with the starting intent's action in initView.
	 */
	public static final String BIND = "bind";
	public static final String BUY = "buy";
	
	Button bindbtn;
	Button buybtn;

	 String taobao = "http://api.store.example:8089/cloud/forward/tbbuy";
	 String jindong = "http://api.store.example:8089/cloud/forward/jdbuy";
	String number="4000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_mainactivity);
		setTitleStyle(R.string.user_market);
		initView();
	}

	public void initView() {
		bindbtn = (Button) f(R.id.button2);
		buybtn = (Button) f(R.id.button1);
	 
		// A null action fails this check, so the bind button stays hidden.
		if (BIND.equals(getIntent().getAction())) {
			bindbtn.setVisibility(View.VISIBLE);
		} else {
			bindbtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Shared by the two link cases, which each set the action and URI before starting it.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.button1:
			startActivity(new Intent(mContext,Mall_SubmitBuyActivity.class));
			break;
		case R.id.Button01:
			Intent itent;
			// Starting the dial screen can throw, for example when no app handles ACTION_DIAL. The
			// exception is caught and printed, so the screen stays open.
			try {
				itent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + number));
				itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(itent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.Button03:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(jindong));
			startActivity(intent);
			break;
		case R.id.Button02:
            intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(taobao));
			startActivity(intent);
			break;
		case R.id.button2:
			startActivity(new Intent(mContext, Dev_SearchActivity.class));
			break;
		
		}
	}

}
