/*
 * Runs on the confirm tap and reaches everything through SurrenderInsuranceActivity's fields, so
 * pwdInput, payPwdDialog and password must exist there.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The pay password dialog's confirm of SurrenderInsuranceActivity: keeps the password, hides the keyboard and the
 * dialog and confirms the surrender.
 */
class InsurancePasswordConfirmListener implements View.OnClickListener {

	private final SurrenderInsuranceActivity activity;

	InsurancePasswordConfirmListener(SurrenderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hidden with the password field's token while the dialog is still up, since it is
		// dismissed only afterwards.
		keyboard.hideSoftInputFromWindow(activity.pwdInput.getWindowToken(), 0);
		// Stored before confirmSurrender runs so that call can read it; a blank entry becomes an
		// empty string.
		activity.password = activity.pwdInput.getText().toString().trim();
		activity.payPwdDialog.dismiss();
		activity.confirmSurrender();
	}
}
