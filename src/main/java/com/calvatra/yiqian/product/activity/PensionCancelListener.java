package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The surrender confirm dialog's cancel of SurrenderPensionActivity: closes it and gives the surrender button back.
 */
class PensionCancelListener implements View.OnClickListener {

	private final SurrenderPensionActivity activity;

	PensionCancelListener(SurrenderPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
