/*
 * Leaves the closing of confirmDialog to DismissListener and changes no form state.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * MyPointsMobileActivity's confirm dialog, "cancel": back to the form.
 */
class MobileCancelListener extends DismissListener {

	MobileCancelListener(MyPointsMobileActivity activity) {
		// confirmDialog is read once, at construction, so it must exist by then.
		super(activity.confirmDialog);
	}
}
