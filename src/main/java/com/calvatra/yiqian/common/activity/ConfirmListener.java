/*
 * Click handler for the update button of BaseActivity's update dialog.
 */
package com.calvatra.yiqian.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 更新对话框 "update": opens the download address of the new version (upd.urlAndroid).
 */
class ConfirmListener implements View.OnClickListener {

	private final BaseActivity activity;

	ConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// ACTION_VIEW hands the parsed address to whatever app handles it; query.getUpd() is
		// non-null here because the dialog only opens when it is.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.query.getUpd().getUrlAndroid())));
	}
}
