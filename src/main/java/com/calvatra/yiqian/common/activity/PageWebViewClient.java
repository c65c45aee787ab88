package com.calvatra.yiqian.common.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of WebviewActivity's page inside its web view.
 */
class PageWebViewClient extends WebViewClient {

	PageWebViewClient(WebviewActivity activity) {
	}

	PageWebViewClient() {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
