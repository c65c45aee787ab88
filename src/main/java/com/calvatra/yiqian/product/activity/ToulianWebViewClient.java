package com.calvatra.yiqian.product.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of ProductToulianActivity's product page inside its web view.
 */
class ToulianWebViewClient extends WebViewClient {

	private final ProductToulianActivity activity;

	ToulianWebViewClient(ProductToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
