/*
 * Binds SurrenderConfirmCallback to SurrenderInsuranceActivity and its surrender button, adding no
 * behaviour.
 */
package com.calvatra.yiqian.product.activity;

/** Reply to SurrenderInsuranceActivity's surrender confirmation: see SurrenderConfirmCallback. */
class InsuranceVersionCallback extends SurrenderConfirmCallback {

	InsuranceVersionCallback(SurrenderInsuranceActivity activity) {
		super(activity, activity.surrenderButton);
	}
}
