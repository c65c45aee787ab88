/*
 * Closes the exchange confirm dialog given at construction, so confirmDialog must exist before
 * this listener is built.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * MyPointsJifenbaoActivity's confirm dialog, "cancel": back to the form.
 */
class RechargeCancelListener extends DismissListener {

	RechargeCancelListener(MyPointsJifenbaoActivity activity) {
		super(activity.confirmDialog);
	}
}
