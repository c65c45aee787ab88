package com.calvatra.yiqian.product.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of ProductInsuranceActivity's product page inside its web view.
 */
class ProductInsuranceWebClient extends WebViewClient {

	private final ProductInsuranceActivity activity;

	ProductInsuranceWebClient(ProductInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
