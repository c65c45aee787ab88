package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The surrender confirm dialog's cancel of SurrenderCreditActivity: closes it and gives the surrender button back.
 */
class ConfirmDialogCancelListener implements View.OnClickListener {

	private final SurrenderCreditActivity activity;

	ConfirmDialogCancelListener(SurrenderCreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
