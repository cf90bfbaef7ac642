/*
 * Inflates its layout, makes the fragment the listener of the single bind button, and on click
 * starts the device search while its host stays open.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseFragment;

/**
 * Device page shown while no device is bound. Its bind button opens the device search.
 */
public class Dev_NoBindFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dev_nobindfragment, null);
		((View) f(root, R.id.pro_gobind)).setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_gobind://去绑定
			startActivity(new Intent(mContext, Dev_SearchActivity.class));
			break;
		}
	}
}
