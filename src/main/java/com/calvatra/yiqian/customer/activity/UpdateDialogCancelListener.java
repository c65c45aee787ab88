/*
 * Closes MoreActivity's dialog2, the update prompt, given at construction.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * MoreActivity's update dialog, "later": closes the dialog.
 */
class UpdateDialogCancelListener extends DismissListener {

	UpdateDialogCancelListener(MoreActivity activity) {
		super(activity.dialog2);
	}
}
