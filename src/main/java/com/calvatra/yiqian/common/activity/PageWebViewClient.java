/*
 * Web view client that loads every followed link in the same web view instead of passing it to
 * another app.
 */
package com.calvatra.yiqian.common.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of a page inside its web view: WebviewActivity's, and those of the screens whose
 * clients extend this one.
 */
public class PageWebViewClient extends WebViewClient {

	PageWebViewClient(WebviewActivity activity) {
	}

	public PageWebViewClient() {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the address here and returning true means the system never opens an outside app
		// for the link.
		view.loadUrl(url);
		return true;
	}
}
