package com.calvatra.yiqian.common.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back in WebviewActivity's page goes back a page while there is one; else the screen closes as
 * usual.
 */
class BackKeyListener implements View.OnKeyListener {

	private final WebviewActivity activity;

	BackKeyListener(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& activity.webView.canGoBack()) {
			activity.webView.goBack();
			return true;
		}
		return false;
	}
}
