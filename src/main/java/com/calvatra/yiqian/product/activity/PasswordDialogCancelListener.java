/*
 * Adds no code: it passes SurrenderCreditActivity's infoDialog, the same dialog
 * PasswordDialogListener dismisses, and its surrender button to DismissListener.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The pay password dialog's cancel of SurrenderCreditActivity: closes it and gives the surrender button back.
 */
class PasswordDialogCancelListener extends DismissListener {

	PasswordDialogCancelListener(SurrenderCreditActivity activity) {
		super(activity.infoDialog, activity.surrenderButton);
	}
}
