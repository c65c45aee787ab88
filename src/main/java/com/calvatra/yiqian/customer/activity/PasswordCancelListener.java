package com.calvatra.yiqian.customer.activity;

import android.view.View;

/**
 * MyPointsJifenbaoActivity's pay-password dialog, "cancel": back to the form.
 */
class PasswordCancelListener implements View.OnClickListener {

	private final MyPointsJifenbaoActivity activity;

	PasswordCancelListener(MyPointsJifenbaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.passwordDialog.dismiss();
	}
}
