package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the activity popup's page (LoginActivity, RegistActivity, the Auth* screens)
 * inside the popup.
 */
class LoginWebViewClient extends WebViewClient {

	LoginWebViewClient(Activity host) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
