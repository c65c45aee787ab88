/*
 * Passes BuySuccessActivity's webDialog alone to DismissListener; no button is given back here.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The revisit dialog's cancel: closes it.
 */
class RevisitCancelListener extends DismissListener {

	RevisitCancelListener(BuySuccessActivity activity) {
		super(activity.webDialog);
	}
}
