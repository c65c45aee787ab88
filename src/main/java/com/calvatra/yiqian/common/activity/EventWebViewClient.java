package com.calvatra.yiqian.common.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of WebviewEventActivity's page inside its web view.
 */
class EventWebViewClient extends WebViewClient {

	private final WebviewEventActivity activity;

	EventWebViewClient(WebviewEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
