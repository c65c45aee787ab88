/*
 * Handles the confirm tap of the login-password dialog. It reads and trims the field into the
 * activity's shared password, and stops with a toast if nothing is left. Otherwise it closes the
 * dialog and hands the stored value to verifyPassword.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;

import com.calvatra.yiqian.util.AndroidUtil;

/**
 * HandPwdSetActivity's login-password dialog, "confirm": an empty field is refused there; else the
 * dialog closes and the password goes to the server (verifyPassword).
 */
class PasswordConfirmCallback implements View.OnClickListener {

	private final HandPwdSetActivity activity;

	PasswordConfirmCallback(HandPwdSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimming turns a field of spaces into an empty string, so the length check below refuses
		// it as well; verifyPassword reads the password from this field.
		activity.password = activity.passwordInput.getText().toString().trim();
		if (activity.password.length() == 0) {
			AndroidUtil.showToast(activity, "请输入登录密码");
			return;
		}
		// The dialog is closed before verification starts, so a reply that reopens it finds it
		// shut.
		activity.passwordDialog.dismiss();
		activity.verifyPassword();
	}
}
