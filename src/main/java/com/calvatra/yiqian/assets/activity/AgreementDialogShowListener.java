/*
 * Holds the activity and, on a click, dismisses its agreementDialog first, then calls
 * requestPolicyDetail as the step after confirming.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;

/**
 * Confirm in OrderInsuranceActivity's policy interest dialog: closes it and confirms the revisit.
 */
class AgreementDialogShowListener implements View.OnClickListener {

	private final OrderInsuranceActivity activity;

	AgreementDialogShowListener(OrderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.agreementDialog.dismiss();
		activity.requestPolicyDetail();
	}
}
