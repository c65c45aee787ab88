/*
 * Watches focus on BuyPensionActivity's amount field and asks for the pension only when focus
 * leaves a non-blank field.
 */
package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * Leaving BuyPensionActivity's amount field with an amount in it asks for the pension that it buys.
 */
class MoneyFocusListener implements View.OnFocusChangeListener {

	private final BuyPensionActivity activity;

	MoneyFocusListener(BuyPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Trimmed first, so an entry of only spaces counts as empty and sends nothing.
		if (!hasFocus && activity.moneyEdit.getText().toString().trim().length() > 0) {
			activity.requestPensionAmount();
		}
	}
}
