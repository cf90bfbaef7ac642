/*
 * Shows one news item in a WebView: the id from the "obj" extra, 0 if absent, is appended to
 * URL_NEWS_HTML and loaded.
 */
package com.drasara.fatbird.app.circle;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

public class Cir_NewsActivity extends BaseActivity
{
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cir_newsactivity);
		webview=(WebView) f(R.id.webview1);
		setTitleStyle(R.string.cir_notice);
		setWebView();
		long id = getIntent().getLongExtra("obj", 0);
		String url=Constants.UrlPost.URL_NEWS_HTML+id;
		webview.loadUrl(url);
	}
	
	private void setWebView()
	{
		// A cached copy is used whenever one exists, even if expired; otherwise the page is
		// fetched from the network.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}
}
