/*
 * Swaps MyPointsMobileActivity's confirmDialog for its pay-password dialog.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;

/**
 * MyPointsMobileActivity's confirm dialog (mobile and points), "confirm": the pay password is asked
 * for next.
 */
class MobileConfirmListener implements View.OnClickListener {

	private final MyPointsMobileActivity activity;

	MobileConfirmListener(MyPointsMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so the two dialogs are never shown together.
		activity.confirmDialog.dismiss();
		activity.showRechargePasswordDialog();
	}
}
