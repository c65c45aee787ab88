package com.calvatra.yiqian.assets.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of OrderToulianActivity's policy interest text inside the dialog.
 */
class ProtocolWebViewClient extends WebViewClient {

	private final OrderToulianActivity activity;

	ProtocolWebViewClient(OrderToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
