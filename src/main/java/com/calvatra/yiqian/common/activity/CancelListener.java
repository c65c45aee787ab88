/*
 * Click handler for the later button of BaseActivity's update dialog, reading the config reply
 * kept in activity.query.
 */
package com.calvatra.yiqian.common.activity;

import android.view.View;

/**
 * 更新对话框 "later": closes the dialog; when the app is below the lowest version still served
 * (upd.minVersionAndroid) the screen closes too.
 */
class CancelListener implements View.OnClickListener {

	private final BaseActivity activity;

	CancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// query and its upd are non-null here because the dialog only opens when they are; a
		// minimum above this build's versionCode also closes the screen.
		if (activity.query.getUpd().getMinVersionAndroid() > activity.versionCode) {
			activity.finish();
		}
	}
}
