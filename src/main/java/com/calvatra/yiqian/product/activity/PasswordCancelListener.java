package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The pay password dialog's cancel of BuyPensionActivity: closes it and gives the buy button back.
 */
class PasswordCancelListener implements View.OnClickListener {

	private final BuyPensionActivity activity;

	PasswordCancelListener(BuyPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.passwordDialog.dismiss();
		activity.buyButton.setClickable(true);
	}
}
