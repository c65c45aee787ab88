/*
 * Binds SurrenderConfirmCallback to SurrenderCreditActivity and its surrender button, adding no
 * behaviour.
 */
package com.calvatra.yiqian.product.activity;

/** Reply to SurrenderCreditActivity's surrender confirmation: see SurrenderConfirmCallback. */
class SurrenderSubmitCallback extends SurrenderConfirmCallback {

	SurrenderSubmitCallback(SurrenderCreditActivity activity) {
		super(activity, activity.surrenderButton);
	}
}
