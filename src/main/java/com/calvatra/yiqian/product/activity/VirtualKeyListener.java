package com.calvatra.yiqian.product.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back on ProductVirtualActivity's product page goes back a page while there is one; else the screen
 * closes as usual.
 */
class VirtualKeyListener implements View.OnKeyListener {

	private final ProductVirtualActivity activity;

	VirtualKeyListener(ProductVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& activity.detailWebView.canGoBack()) {
			activity.detailWebView.goBack();
			return true;
		}
		return false;
	}
}
