/*
 * Adds no code: it passes SurrenderVirtualActivity's confirmDialog and surrender button to
 * DismissListener.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The surrender confirm dialog's cancel of SurrenderVirtualActivity: closes it and gives the surrender button back.
 */
class VirtualConfirmCancelListener extends DismissListener {

	VirtualConfirmCancelListener(SurrenderVirtualActivity activity) {
		super(activity.confirmDialog, activity.surrenderButton);
	}
}
