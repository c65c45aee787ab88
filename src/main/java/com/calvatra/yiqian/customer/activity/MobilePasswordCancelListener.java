/*
 * Closes passwordDialog through DismissListener; payPassword and the exchange state are left
 * untouched.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * MyPointsMobileActivity's pay-password dialog, "cancel": back to the form.
 */
class MobilePasswordCancelListener extends DismissListener {

	MobilePasswordCancelListener(MyPointsMobileActivity activity) {
		super(activity.passwordDialog);
	}
}
