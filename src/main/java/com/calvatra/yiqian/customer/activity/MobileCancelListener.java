package com.calvatra.yiqian.customer.activity;

import android.view.View;

/**
 * MyPointsMobileActivity's confirm dialog, "cancel": back to the form.
 */
class MobileCancelListener implements View.OnClickListener {

	private final MyPointsMobileActivity activity;

	MobileCancelListener(MyPointsMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}
