package com.calvatra.yiqian.product.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of a product screen's web page inside its web view: the Product* screens' detail
 * pages and BuySuccessActivity's revisit text.
 */
class ProductCreditWebClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
