/*
 * Handles the Back key for the web view it is set on as key listener: while the view has history,
 * Back goes one page back and the key is consumed.
 */
package com.calvatra.yiqian.common.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Back in a web page (WebviewActivity's, and those of the screens whose listeners extend this one)
 * goes back a page while there is one; else the screen closes as usual.
 */
public class BackKeyListener implements View.OnKeyListener {

	private final WebView webView;

	BackKeyListener(WebviewActivity activity) {
		this(activity.webView);
	}

	public BackKeyListener(WebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down is handled, so one press goes back one page; returning false leaves Back
		// to the screen's usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
