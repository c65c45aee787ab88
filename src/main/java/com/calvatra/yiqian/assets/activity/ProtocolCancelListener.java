/*
 * Passes OrderToulianActivity's protocolDialog to DismissListener when constructed, so the dialog
 * field must already be set by then.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * Cancel in OrderToulianActivity's policy interest dialog: closes it.
 */
class ProtocolCancelListener extends DismissListener {

	ProtocolCancelListener(OrderToulianActivity activity) {
		super(activity.protocolDialog);
	}
}
