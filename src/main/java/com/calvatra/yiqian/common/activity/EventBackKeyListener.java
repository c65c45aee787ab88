package com.calvatra.yiqian.common.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back in WebviewEventActivity's page goes back a page while there is one; else the screen closes
 * as usual.
 */
class EventBackKeyListener implements View.OnKeyListener {

	private final WebviewEventActivity activity;

	EventBackKeyListener(WebviewEventActivity activity) {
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
