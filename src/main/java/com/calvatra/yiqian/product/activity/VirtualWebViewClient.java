package com.calvatra.yiqian.product.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of ProductVirtualActivity's product page inside its web view.
 */
class VirtualWebViewClient extends WebViewClient {

	private final ProductVirtualActivity activity;

	VirtualWebViewClient(ProductVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
