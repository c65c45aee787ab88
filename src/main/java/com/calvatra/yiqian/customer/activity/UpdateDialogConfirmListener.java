/*
 * Handles the update tap: it closes the prompt and opens the Android download address from
 * queryDto with an ACTION_VIEW intent.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * MoreActivity's update dialog, "update": opens the download address of the new version
 * (upd.urlAndroid).
 */
class UpdateDialogConfirmListener implements View.OnClickListener {

	private final MoreActivity activity;

	UpdateDialogConfirmListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog2.dismiss();
		// ACTION_VIEW lets the system choose which app opens the address; queryDto must be filled
		// before the prompt is shown.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.queryDto.getUpd().getUrlAndroid())));
	}
}
