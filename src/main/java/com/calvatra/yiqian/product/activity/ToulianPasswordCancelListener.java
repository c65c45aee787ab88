package com.calvatra.yiqian.product.activity;

import android.view.View;

/**
 * The pay password dialog's cancel of SurrenderToulianActivity: closes it and gives the surrender button back.
 */
class ToulianPasswordCancelListener implements View.OnClickListener {

	private final SurrenderToulianActivity activity;

	ToulianPasswordCancelListener(SurrenderToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bindDialog.dismiss();
		activity.surrenderButton.setClickable(true);
	}
}
