/*
 * Adds no code: it passes SurrenderToulianActivity's confirmDialog and surrender button to
 * DismissListener.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The surrender confirm dialog's cancel of SurrenderToulianActivity: closes it and gives the surrender button back.
 */
class ToulianConfirmCancelListener extends DismissListener {

	ToulianConfirmCancelListener(SurrenderToulianActivity activity) {
		super(activity.confirmDialog, activity.surrenderButton);
	}
}
