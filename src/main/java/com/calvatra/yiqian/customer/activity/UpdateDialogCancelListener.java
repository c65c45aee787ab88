package com.calvatra.yiqian.customer.activity;

import android.view.View;

/**
 * MoreActivity's update dialog, "later": closes the dialog.
 */
class UpdateDialogCancelListener implements View.OnClickListener {

	private final MoreActivity activity;

	UpdateDialogCancelListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog2.dismiss();
	}
}
