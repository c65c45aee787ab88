package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The surrender confirm dialog's cancel of SurrenderInsuranceActivity: closes it and gives the surrender button back.
 */
class InsuranceCancelListener implements View.OnClickListener {

	private final SurrenderInsuranceActivity activity;

	InsuranceCancelListener(SurrenderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
