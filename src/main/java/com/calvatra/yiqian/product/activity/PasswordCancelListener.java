/*
 * Adds no code: it passes BuyPensionActivity's password dialog and buy button to DismissListener.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The pay password dialog's cancel of BuyPensionActivity: closes it and gives the buy button back.
 */
class PasswordCancelListener extends DismissListener {

	PasswordCancelListener(BuyPensionActivity activity) {
		super(activity.passwordDialog, activity.buyButton);
	}
}
