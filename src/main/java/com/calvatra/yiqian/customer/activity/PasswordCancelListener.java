/*
 * Closes the pay-password dialog given at construction, so passwordDialog must exist before this
 * listener is built.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * MyPointsJifenbaoActivity's pay-password dialog, "cancel": back to the form.
 */
class PasswordCancelListener extends DismissListener {

	PasswordCancelListener(MyPointsJifenbaoActivity activity) {
		super(activity.passwordDialog);
	}
}
