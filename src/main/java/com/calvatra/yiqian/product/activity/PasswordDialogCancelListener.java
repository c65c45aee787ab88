package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The pay password dialog's cancel of SurrenderCreditActivity: closes it and gives the surrender button back.
 */
class PasswordDialogCancelListener implements View.OnClickListener {

	private final SurrenderCreditActivity activity;

	PasswordDialogCancelListener(SurrenderCreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.infoDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
