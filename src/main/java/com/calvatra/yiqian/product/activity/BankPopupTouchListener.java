/*
 * Touch listener for a bank card picker popup. Any touch that reaches it while the popup is
 * showing closes the popup.
 */
package com.calvatra.yiqian.product.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A touch on a bank card picker popup outside its rows closes it; the touch goes on to the list.
 */
class BankPopupTouchListener implements View.OnTouchListener {

	private final PopupWindow popup;

	BankPopupTouchListener(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (popup.isShowing()) {
			popup.dismiss();
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
