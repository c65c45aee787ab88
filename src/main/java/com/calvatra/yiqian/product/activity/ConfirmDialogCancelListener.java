/*
 * Gives DismissListener the credit surrender screen's confirm dialog and surrender button; both
 * fields must be set before this is built.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The surrender confirm dialog's cancel of SurrenderCreditActivity: closes it and gives the surrender button back.
 */
class ConfirmDialogCancelListener extends DismissListener {

	ConfirmDialogCancelListener(SurrenderCreditActivity activity) {
		super(activity.confirmDialog, activity.surrenderButton);
	}
}
