/*
 * Adds no code: each constructor hands its screen's passwordDialog and buyButton to
 * DismissListener, so one class serves both buy screens.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The pay password dialog's cancel of BuyCreditActivity and BuyInsuranceActivity: closes it and gives
 * the buy button back.
 */
class PasswordDialogCancelCallback extends DismissListener {

	PasswordDialogCancelCallback(BuyCreditActivity activity) {
		super(activity.passwordDialog, activity.buyButton);
	}

	PasswordDialogCancelCallback(BuyInsuranceActivity activity) {
		super(activity.passwordDialog, activity.buyButton);
	}
}
