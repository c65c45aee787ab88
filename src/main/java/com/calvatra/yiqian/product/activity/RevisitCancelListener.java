package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The revisit dialog's cancel: closes it.
 */
class RevisitCancelListener implements View.OnClickListener {

	private final BuySuccessActivity activity;

	RevisitCancelListener(BuySuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webDialog.dismiss();
	}
}
