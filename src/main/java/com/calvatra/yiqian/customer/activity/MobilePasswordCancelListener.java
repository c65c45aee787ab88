package com.calvatra.yiqian.customer.activity;

import android.view.View;

/**
 * MyPointsMobileActivity's pay-password dialog, "cancel": back to the form.
 */
class MobilePasswordCancelListener implements View.OnClickListener {

	private final MyPointsMobileActivity activity;

	MobilePasswordCancelListener(MyPointsMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.passwordDialog.dismiss();
	}
}
