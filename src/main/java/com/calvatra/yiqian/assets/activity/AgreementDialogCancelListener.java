/*
 * Hands the activity's agreementDialog to DismissListener, so that dialog must already exist when
 * this listener is built.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * Cancel in OrderInsuranceActivity's policy interest dialog: closes it.
 */
class AgreementDialogCancelListener extends DismissListener {

	AgreementDialogCancelListener(OrderInsuranceActivity activity) {
		super(activity.agreementDialog);
	}
}
