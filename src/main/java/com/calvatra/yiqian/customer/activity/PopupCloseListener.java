package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.view.View;

import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Closing LoginActivity's popup ends the login as its image does: the result goes back if one is
 * pending and the screen closes.
 */
class PopupCloseListener implements View.OnClickListener {

	private final LoginActivity activity;

	PopupCloseListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupDialog.dismiss();
		AndroidUtil.showToast(activity, "登录成功");
		if (LoginActivity.resultPendingFlag == 1) {
			LoginActivity.resultPendingFlag = 0;
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
}
