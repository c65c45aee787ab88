package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The pay password dialog's cancel of SurrenderVirtualActivity: closes it and gives the surrender button back.
 */
class VirtualPasswordCancelListener implements View.OnClickListener {

	private final SurrenderVirtualActivity activity;

	VirtualPasswordCancelListener(SurrenderVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bindDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
