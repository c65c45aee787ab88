/*
 * Gives DismissListener the insurance surrender screen's confirm dialog and surrender button; both
 * fields must be set before this is built.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The surrender confirm dialog's cancel of SurrenderInsuranceActivity: closes it and gives the surrender button back.
 */
class InsuranceCancelListener extends DismissListener {

	InsuranceCancelListener(SurrenderInsuranceActivity activity) {
		super(activity.confirmDialog, activity.surrenderButton);
	}
}
