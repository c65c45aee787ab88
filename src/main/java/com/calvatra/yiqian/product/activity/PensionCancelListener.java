/*
 * Adds no code: it passes SurrenderPensionActivity's confirmDialog and surrender button to
 * DismissListener.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The surrender confirm dialog's cancel of SurrenderPensionActivity: closes it and gives the surrender button back.
 */
class PensionCancelListener extends DismissListener {

	PensionCancelListener(SurrenderPensionActivity activity) {
		super(activity.confirmDialog, activity.surrenderButton);
	}
}
