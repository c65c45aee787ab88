/*
 * Moves the points exchange from the confirm dialog to the pay-password step.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;

/**
 * MyPointsJifenbaoActivity's confirm dialog (account and points), "confirm": the pay password is asked
 * for next.
 */
class RechargeConfirmListener implements View.OnClickListener {

	private final MyPointsJifenbaoActivity activity;

	RechargeConfirmListener(MyPointsJifenbaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The confirm dialog closes first, so it never sits under the password dialog.
		activity.confirmDialog.dismiss();
		activity.showExchangePasswordDialog();
	}
}
