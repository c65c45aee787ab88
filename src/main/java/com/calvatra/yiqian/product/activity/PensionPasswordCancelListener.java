package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The pay password dialog's cancel of SurrenderPensionActivity: closes it and gives the surrender button back.
 */
class PensionPasswordCancelListener implements View.OnClickListener {

	private final SurrenderPensionActivity activity;

	PensionPasswordCancelListener(SurrenderPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payPwdDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
