/*
 * Handles the confirm tap of the pay-password dialog on the points exchange screen. It stores the
 * trimmed field in payPassword, and refuses an empty value with a toast. Otherwise it closes the
 * dialog, locks the exchange button and calls submitExchange, which reads payPassword.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;

import com.calvatra.yiqian.util.AndroidUtil;

/**
 * MyPointsJifenbaoActivity's pay-password dialog, "confirm": an empty field is refused there; else the
 * dialog closes and the exchange is sent (submitExchange).
 */
class PasswordConfirmListener implements View.OnClickListener {

	private final MyPointsJifenbaoActivity activity;

	PasswordConfirmListener(MyPointsJifenbaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A value of only spaces trims to empty and is refused below, the same as a blank field.
		activity.payPassword = activity.passwordEdit.getText().toString().trim();
		if (activity.payPassword.length() == 0) {
			AndroidUtil.showToast(activity, "请输入交易密码");
			return;
		}
		activity.passwordDialog.dismiss();
		// The exchange button is locked before the request goes out, so a second tap cannot send a
		// second exchange; nothing in this class unlocks it.
		activity.exchangeButton.setClickable(false);
		activity.submitExchange();
	}
}
