/*
 * Binds SurrenderConfirmCallback to SurrenderVirtualActivity and its surrender button, adding no
 * behaviour.
 */
package com.calvatra.yiqian.product.activity;

/** Reply to SurrenderVirtualActivity's surrender confirmation: see SurrenderConfirmCallback. */
class VirtualConfirmSurrenderCallback extends SurrenderConfirmCallback {

	VirtualConfirmSurrenderCallback(SurrenderVirtualActivity activity) {
		super(activity, activity.surrenderButton);
	}
}
