/*
 * Closes BuySuccessActivity's revisit dialog first, then calls submitRevisit, so the dialog is
 * gone before that call runs.
 */
package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The revisit dialog's confirm: closes it and sends the confirmation.
 */
class RevisitConfirmListener implements View.OnClickListener {

	private final BuySuccessActivity activity;

	RevisitConfirmListener(BuySuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webDialog.dismiss();
		activity.submitRevisit();
	}
}
