/*
 * Adds no code of its own: the WebView passed in goes straight to BackKeyListener, which holds the
 * back handling.
 */
package com.calvatra.yiqian.product.activity;

import android.webkit.WebView;

import com.calvatra.yiqian.common.activity.BackKeyListener;

/**
 * Back on a Product* screen's detail page goes back a page while there is one; else the screen
 * closes as usual.
 */
class ProductCreditKeyListener extends BackKeyListener {

	ProductCreditKeyListener(WebView webView) {
		super(webView);
	}
}
