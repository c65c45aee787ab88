package com.calvatra.yiqian.product.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of ProductCreditActivity's product page inside its web view.
 */
class ProductCreditWebClient extends WebViewClient {

	private final ProductCreditActivity activity;

	ProductCreditWebClient(ProductCreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
