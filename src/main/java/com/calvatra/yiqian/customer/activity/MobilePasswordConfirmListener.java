/*
 * Reads and trims the pay password from the dialog and hands off to submitExchange, so
 * whitespace-only input counts as empty.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;

import com.calvatra.yiqian.util.AndroidUtil;

/**
 * MyPointsMobileActivity's pay-password dialog, "confirm": an empty field is refused there; else the
 * dialog closes and the exchange is sent (submitExchange).
 */
class MobilePasswordConfirmListener implements View.OnClickListener {

	private final MyPointsMobileActivity activity;

	MobilePasswordConfirmListener(MyPointsMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payPassword = activity.dialogMobileEdit.getText().toString().trim();
		if (activity.payPassword.length() == 0) {
			AndroidUtil.showToast(activity, "请输入交易密码");
			return;
		}
		activity.passwordDialog.dismiss();
		// Disabled before sending so repeated taps cannot start a second exchange;
		// ExchangeResultCallback frees it on an accepted reply.
		activity.exchangeButton.setClickable(false);
		activity.submitExchange();
	}
}
