package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The surrender confirm dialog's cancel of SurrenderVirtualActivity: closes it and gives the surrender button back.
 */
class VirtualConfirmCancelListener implements View.OnClickListener {

	private final SurrenderVirtualActivity activity;

	VirtualConfirmCancelListener(SurrenderVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
