package com.calvatra.yiqian.customer.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of LoginActivity's popup page inside the popup.
 */
class LoginWebViewClient extends WebViewClient {

	private final LoginActivity activity;

	LoginWebViewClient(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
