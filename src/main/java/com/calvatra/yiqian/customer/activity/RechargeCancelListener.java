package com.calvatra.yiqian.customer.activity;

import android.view.View;

/**
 * MyPointsJifenbaoActivity's confirm dialog, "cancel": back to the form.
 */
class RechargeCancelListener implements View.OnClickListener {

	private final MyPointsJifenbaoActivity activity;

	RechargeCancelListener(MyPointsJifenbaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}
