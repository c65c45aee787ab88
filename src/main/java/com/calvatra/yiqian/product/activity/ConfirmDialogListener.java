/*
 * Click listener for the confirm button of the credit surrender dialog.
 */
package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The surrender confirm dialog's confirm of SurrenderCreditActivity: closes it and asks for the pay password.
 */
class ConfirmDialogListener implements View.OnClickListener {

	private final SurrenderCreditActivity activity;

	ConfirmDialogListener(SurrenderCreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The confirm dialog is closed first, so only the password dialog is on screen.
		activity.confirmDialog.dismiss();
		activity.showPasswordDialog();
	}
}
