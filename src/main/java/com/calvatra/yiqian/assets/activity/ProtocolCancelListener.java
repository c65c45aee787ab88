package com.calvatra.yiqian.assets.activity;

import android.view.View;

/**
 * Cancel in OrderToulianActivity's policy interest dialog: closes it.
 */
class ProtocolCancelListener implements View.OnClickListener {

	private final OrderToulianActivity activity;

	ProtocolCancelListener(OrderToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.protocolDialog.dismiss();
	}
}
