package com.calvatra.yiqian.product.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of ProductPensionActivity's product page inside its web view.
 */
class ProductPensionWebClient extends WebViewClient {

	private final ProductPensionActivity activity;

	ProductPensionWebClient(ProductPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
