/*
 * Runs on the confirm tap and reaches everything through SurrenderToulianActivity's fields; the
 * password dialog there is held in bindDialog.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The pay password dialog's confirm of SurrenderToulianActivity: keeps the password, hides the keyboard and the
 * dialog and confirms the surrender.
 */
class ToulianPasswordOkListener implements View.OnClickListener {

	private final SurrenderToulianActivity activity;

	ToulianPasswordOkListener(SurrenderToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hidden with the password field's token while the dialog is still up, since it is
		// dismissed only afterwards.
		keyboard.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), 0);
		// Stored before confirmSurrender runs so that call can read it; a blank entry becomes an
		// empty string.
		activity.password = activity.passwordInput.getText().toString().trim();
		activity.bindDialog.dismiss();
		activity.confirmSurrender();
	}
}
