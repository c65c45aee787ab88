package com.calvatra.yiqian.assets.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of OrderInsuranceActivity's policy interest text inside the dialog.
 */
class AgreementWebViewClient extends WebViewClient {

	private final OrderInsuranceActivity activity;

	AgreementWebViewClient(OrderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
