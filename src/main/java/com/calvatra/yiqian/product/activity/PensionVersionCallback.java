/*
 * Binds SurrenderConfirmCallback to SurrenderPensionActivity and its surrender button, adding no
 * behaviour.
 */
package com.calvatra.yiqian.product.activity;

/** Reply to SurrenderPensionActivity's surrender confirmation: see SurrenderConfirmCallback. */
class PensionVersionCallback extends SurrenderConfirmCallback {

	PensionVersionCallback(SurrenderPensionActivity activity) {
		super(activity, activity.surrenderButton);
	}
}
