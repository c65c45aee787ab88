package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The pay password dialog's cancel of BuyCreditActivity and BuyInsuranceActivity: closes it and gives
 * the buy button back.
 */
class PasswordDialogCancelCallback implements View.OnClickListener {

	private BuyCreditActivity credit;
	private BuyInsuranceActivity insurance;

	PasswordDialogCancelCallback(BuyCreditActivity activity) {
		credit = activity;
	}

	PasswordDialogCancelCallback(BuyInsuranceActivity activity) {
		insurance = activity;
	}

	@Override
	public void onClick(View v) {
		if (credit != null) {
			credit.passwordDialog.dismiss();
			credit.buyButton.setClickable(true);
		} else {
			insurance.passwordDialog.dismiss();
			insurance.buyButton.setClickable(true);
		}
	}
}
