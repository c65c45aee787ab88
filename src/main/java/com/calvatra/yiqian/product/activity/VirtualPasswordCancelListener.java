/*
 * Hands the surrender screen's bindDialog and surrenderButton to DismissListener, which then
 * handles the pay password dialog's cancel tap on its own.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.DismissListener;

/**
 * The pay password dialog's cancel of SurrenderVirtualActivity: closes it and gives the surrender button back.
 */
class VirtualPasswordCancelListener extends DismissListener {

	VirtualPasswordCancelListener(SurrenderVirtualActivity activity) {
		super(activity.bindDialog, activity.surrenderButton);
	}
}
