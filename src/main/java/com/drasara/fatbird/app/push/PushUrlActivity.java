package com.drasara.fatbird.app.push;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.main.Mai_MainActivity;

/**
 * Shows the page of a URL push. Like PushTextActivity, it expects the PushObj under "obj" and sets
 * no layout without it; closing it opens the main screen.
 */
public class PushUrlActivity extends BaseActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushObj pushObj = (PushObj) getIntent().getSerializableExtra("obj");
		// Without a PushObj the screen stays blank, yet closing it still opens the main screen.
		if (pushObj != null) {
			setContentView(R.layout.pushurlactivity);
			setTitleStyle(R.string.pushsysnotify);
			webview = (WebView) f(R.id.webView1);
			webview.loadUrl(pushObj.getUrl());
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Back also goes through finish(), so every close started by the user leads to the main
		// screen.
		startActivity(new Intent(mContext, Mai_MainActivity.class));
	}
}
