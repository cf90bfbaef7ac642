/*
 * Shows the title and content of a PushObj received as the "obj" extra, and opens the main screen
 * whenever it finishes.
 */
package com.drasara.fatbird.app.push;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.main.Mai_MainActivity;

public class PushTextActivity extends BaseActivity {
	private TextView tvtitle;
	private TextView tvcontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushObj pushObj = (PushObj) getIntent().getSerializableExtra("obj");
		// Without the extra no layout is set, so the screen stays empty.
		if (pushObj != null) {
			setContentView(R.layout.pushtextactivity);
			setTitleStyle(R.string.pushsysnotify);
			tvtitle = (TextView) f(R.id.textView1);
			tvcontent = (TextView) f(R.id.textView2);
			tvtitle.setText(pushObj.getTitle());
			tvcontent.setText(pushObj.getContent());
		}

	}



	@Override
	public void finish() {
		super.finish();
		// Starting the main activity after finishing means that leaving this screen by finish
		// always lands on the main screen.
		startActivity(new Intent(mContext, Mai_MainActivity.class));
	}
}
