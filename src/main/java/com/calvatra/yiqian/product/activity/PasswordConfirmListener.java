/*
 * Runs on the confirm tap and reaches everything through BuyPensionActivity's fields.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The pay password dialog's confirm of BuyPensionActivity: keeps the password, hides the keyboard and
 * the dialog and sends the order.
 */
class PasswordConfirmListener implements View.OnClickListener {

	private final BuyPensionActivity activity;

	PasswordConfirmListener(BuyPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hidden with the password field's token before the dialog closes.
		keyboard.hideSoftInputFromWindow(activity.passwordEdit.getWindowToken(), 0);
		// Stored before buyPension runs so that call can read it; a blank entry becomes an empty
		// string.
		activity.password = activity.passwordEdit.getText().toString().trim();
		activity.passwordDialog.dismiss();
		activity.buyPension();
	}
}
