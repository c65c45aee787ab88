/*
 * Cancelling HandPwdSetActivity's login-password dialog closes the whole screen.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;

/**
 * HandPwdSetActivity's login-password dialog, "cancel": the gesture settings stay closed.
 */
class PasswordCancelCallback implements View.OnClickListener {

	private final HandPwdSetActivity activity;

	PasswordCancelCallback(HandPwdSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before finish so the dialog's window is not leaked by the closing activity.
		activity.passwordDialog.dismiss();
		activity.finish();
	}
}
