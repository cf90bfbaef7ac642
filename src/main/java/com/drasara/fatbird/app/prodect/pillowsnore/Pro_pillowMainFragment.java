/*
 * Builds its whole view in code, a centred TextView, so no layout file is involved.
 */
package com.drasara.fatbird.app.prodect.pillowsnore;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasara.fatbird.R;

/**
 * 止鼾枕页面：产品未上线，只显示产品名。
 */
public class Pro_pillowMainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		// R.array.product 的第 3 项是枕头
		view.setText(getResources().getStringArray(R.array.product)[2]);
		return view;
	}
}
