package com.calvatra.yiqian.assets.activity;

import android.view.View;

/**
 * Cancel in OrderInsuranceActivity's policy interest dialog: closes it.
 */
class AgreementDialogCancelListener implements View.OnClickListener {

	private final OrderInsuranceActivity activity;

	AgreementDialogCancelListener(OrderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.agreementDialog.dismiss();
	}
}
