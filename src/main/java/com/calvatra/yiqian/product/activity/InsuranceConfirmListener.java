/*
 * Click listener for the confirm button of the insurance surrender dialog.
 */
package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The surrender confirm dialog's confirm of SurrenderInsuranceActivity: closes it and asks for the pay password.
 */
class InsuranceConfirmListener implements View.OnClickListener {

	private final SurrenderInsuranceActivity activity;

	InsuranceConfirmListener(SurrenderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The confirm dialog is closed first, so only the password dialog is on screen.
		activity.confirmDialog.dismiss();
		activity.showPasswordDialog();
	}
}
