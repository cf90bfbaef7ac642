/*
 * Shows the product introduction layout under the rec_cpjs title, with no further logic.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.os.Bundle;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

/**
 * 产品介绍
 * 
 */
public class Rec_ProductPresenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_productpresenactivity);
		setTitleStyle(R.string.rec_cpjs);
	}
}
