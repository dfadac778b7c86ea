/*
 * Hosts a WebView that loads the URL from getUrl and shows the page title in a top bar that
 * isTopShow turns on or off; subclasses override these two methods to show fixed pages. JavaScript
 * is enabled. Back first walks the WebView's history. Once that history is empty it closes, and it
 * opens Main8Activity first when launched with "splashAct".
 */
package com.norvelor.live.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.Main8Activity;
import com.norvelor.live.R;

/**
 * Shows a web page (extra "url") with a title bar when "topShow" is set. Opened from the start
 * screen ("splashAct"), going back leads on to the home screen.
 */
public class GuessingActivity extends Activity {
	protected WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guessing);
		findViewById(R.id.guessing_top).setVisibility(isTopShow() ? View.VISIBLE : View.GONE);
		findViewById(R.id.guessing_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final TextView title = (TextView) findViewById(R.id.guessing_title);
		mWebView = (WebView) findViewById(R.id.guessing_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The title is refreshed after every finished load, including links followed
				// inside the page.
				title.setText(view.getTitle());
			}
		});
		String url = getUrl();
		// Without a URL the WebView stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	/** The page to show. */
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	protected boolean isTopShow() {
		return getIntent().getBooleanExtra("topShow", false);
	}

	@Override
	public void onBackPressed() {
		// While the page has history, back only steps back in the WebView.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		if (getIntent().getBooleanExtra("splashAct", false)) {
			startActivity(new Intent(this, Main8Activity.class));
		}
		finish();
	}
}
