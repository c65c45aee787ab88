/*
 * Binds SurrenderConfirmCallback to SurrenderToulianActivity and its surrender button, adding no
 * behaviour.
 */
package com.calvatra.yiqian.product.activity;

/** Reply to SurrenderToulianActivity's surrender confirmation: see SurrenderConfirmCallback. */
class ToulianConfirmSurrenderCallback extends SurrenderConfirmCallback {

	ToulianConfirmSurrenderCallback(SurrenderToulianActivity activity) {
		super(activity, activity.surrenderButton);
	}
}
