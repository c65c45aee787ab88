/*
 * Adds no code: it passes SurrenderToulianActivity's bindDialog, the dialog
 * ToulianPasswordOkListener closes, and its surrender button to DismissListener.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The pay password dialog's cancel of SurrenderToulianActivity: closes it and gives the surrender button back.
 */
class ToulianPasswordCancelListener extends DismissListener {

	ToulianPasswordCancelListener(SurrenderToulianActivity activity) {
		super(activity.bindDialog, activity.surrenderButton);
	}
}
