package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The pay password dialog's cancel of SurrenderInsuranceActivity: closes it and gives the surrender button back.
 */
class InsurancePasswordCancelListener implements View.OnClickListener {

	private final SurrenderInsuranceActivity activity;

	InsurancePasswordCancelListener(SurrenderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payPwdDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
