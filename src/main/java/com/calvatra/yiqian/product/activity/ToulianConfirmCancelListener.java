package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The surrender confirm dialog's cancel of SurrenderToulianActivity: closes it and gives the surrender button back.
 */
class ToulianConfirmCancelListener implements View.OnClickListener {

	private final SurrenderToulianActivity activity;

	ToulianConfirmCancelListener(SurrenderToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
