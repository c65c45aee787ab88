/*
 * Moves SurrenderPensionActivity from its confirm step to its password step.
 */
package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The surrender confirm dialog's confirm of SurrenderPensionActivity: closes it and asks for the pay password.
 */
class PensionConfirmListener implements View.OnClickListener {

	private final SurrenderPensionActivity activity;

	PensionConfirmListener(SurrenderPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The confirm dialog closes first so only the password dialog stays up.
		activity.confirmDialog.dismiss();
		activity.showPasswordDialog();
	}
}
