/*
 * Dismiss listener for bank card picker popups. It sets the window alpha back to fully opaque when
 * the popup closes.
 */
package com.calvatra.yiqian.product.activity;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The closing of a bank card picker popup (the Buy* screens, SurrenderVirtualActivity): undoes the
 * dimming of the screen behind it.
 */
class BankPopupDismissListener implements PopupWindow.OnDismissListener {

	private final Activity activity;

	BankPopupDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// setAttributes is what applies the change; editing the returned params alone does not
		// update the window.
		params.alpha = 1f;
		activity.getWindow().setAttributes(params);
	}
}
