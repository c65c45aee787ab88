package com.calvatra.yiqian.product.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of BuySuccessActivity's revisit text inside its web view.
 */
class RevisitWebViewClient extends WebViewClient {

	private final BuySuccessActivity activity;

	RevisitWebViewClient(BuySuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
