/*
 * Closes OrderToulianActivity's protocolDialog and then calls requestIncome to send the revisit
 * confirmation.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;

/**
 * Confirm in OrderToulianActivity's policy interest dialog: closes it and confirms the revisit.
 */
class ProtocolConfirmListener implements View.OnClickListener {

	private final OrderToulianActivity activity;

	ProtocolConfirmListener(OrderToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog is closed before the request goes out.
		activity.protocolDialog.dismiss();
		activity.requestIncome();
	}
}
