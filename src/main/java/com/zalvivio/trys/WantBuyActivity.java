/*
 * Screen that opens the url from the intent extra in a WebView with JavaScript on. The back key
 * steps back through the page history before it leaves the screen.
 */
package com.zalvivio.trys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvivio.R;
import com.zalvivio.utils.TitleBarView;

/**
 * 我要购买: shows the trial's shop page (extra "url") in a WebView.
 */
public class WantBuyActivity extends Activity {
	/**
	 * Kept as a field so onBackPressed can check its history.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_buy);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setDefaultBackView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.setTitle(R.string.i_want_buy);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open here, not in a browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first, and the screen closes only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
