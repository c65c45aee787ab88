/*
 * Adds no code: it passes SurrenderPensionActivity's payPwdDialog, the dialog
 * PensionPasswordConfirmListener closes, and its surrender button to DismissListener.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The pay password dialog's cancel of SurrenderPensionActivity: closes it and gives the surrender button back.
 */
class PensionPasswordCancelListener extends DismissListener {

	PensionPasswordCancelListener(SurrenderPensionActivity activity) {
		super(activity.payPwdDialog, activity.surrenderButton);
	}
}
