package com.calvatra.yiqian.customer.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * MyVirtualActivity's web view: links open in the view itself.
 */
class VirtualWebViewClient extends WebViewClient {

	VirtualWebViewClient(MyVirtualActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
