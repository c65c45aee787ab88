package com.calvatra.yiqian.product.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Back on a Product* screen's detail page goes back a page while there is one; else the screen
 * closes as usual.
 */
class ProductCreditKeyListener implements View.OnKeyListener {

	private final WebView webView;

	ProductCreditKeyListener(WebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
