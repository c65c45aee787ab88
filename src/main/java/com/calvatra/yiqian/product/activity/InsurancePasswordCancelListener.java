/*
 * Adds no code of its own: it hands the activity's payPwdDialog and surrender button to
 * DismissListener.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The pay password dialog's cancel of SurrenderInsuranceActivity: closes it and gives the surrender button back.
 */
class InsurancePasswordCancelListener extends DismissListener {

	InsurancePasswordCancelListener(SurrenderInsuranceActivity activity) {
		super(activity.payPwdDialog, activity.surrenderButton);
	}
}
