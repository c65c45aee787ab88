/*
 * Serves two screens with one listener: each constructor sets one of the two activity fields, and
 * onClick picks its path by which field is set.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The pay password dialog's confirm of BuyCreditActivity and BuyInsuranceActivity: keeps the password,
 * hides the keyboard and the dialog and sends the order.
 */
class PasswordDialogCallback implements View.OnClickListener {

	/**
	 * At most one is set, by whichever constructor ran; the other stays null.
	 */
	private BuyCreditActivity credit;
	private BuyInsuranceActivity insurance;

	PasswordDialogCallback(BuyCreditActivity activity) {
		credit = activity;
	}

	PasswordDialogCallback(BuyInsuranceActivity activity) {
		insurance = activity;
	}

	@Override
	public void onClick(View v) {
		// The credit screen is used whenever credit is set; otherwise the insurance screen is
		// assumed.
		EditText input = credit != null ? credit.passwordInput : insurance.passwordEdit;
		// Taken from the field's own context because no single activity type is at hand here.
		InputMethodManager keyboard = (InputMethodManager) input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.hideSoftInputFromWindow(input.getWindowToken(), 0);
		// The password is stored before the dialog closes and the order is sent, so submitBuyOrder
		// can read it.
		if (credit != null) {
			credit.payPassword = input.getText().toString().trim();
			credit.passwordDialog.dismiss();
			credit.submitBuyOrder();
		} else {
			insurance.payPassword = input.getText().toString().trim();
			insurance.passwordDialog.dismiss();
			insurance.submitBuyOrder();
		}
	}
}
