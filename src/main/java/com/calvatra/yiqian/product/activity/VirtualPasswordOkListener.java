/*
 * Handles the confirm tap of the surrender pay password dialog by writing the typed password into
 * the activity's shared password field. It then closes the dialog and calls confirmSurrender last,
 * so the password is already stored when the confirmation step starts.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The pay password dialog's confirm of SurrenderVirtualActivity: keeps the password, hides the keyboard and the
 * dialog and confirms the surrender.
 */
class VirtualPasswordOkListener implements View.OnClickListener {

	private final SurrenderVirtualActivity activity;

	VirtualPasswordOkListener(SurrenderVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from moneyInput, the field the password is typed into, so the
		// keyboard opened for that field is the one hidden.
		keyboard.hideSoftInputFromWindow(activity.moneyInput.getWindowToken(), 0);
		activity.password = activity.moneyInput.getText().toString().trim();
		activity.bindDialog.dismiss();
		activity.confirmSurrender();
	}
}
