package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.view.View;

import com.calvatra.yiqian.customer.dialog.PopupDialog;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Closing the popup after a login (LoginActivity) or a merge (AuthMobileActivity) ends it as a tap
 * on its image does: the popup goes, the success shows, the result goes back (a login's only when
 * one is pending) and the screen closes.
 */
class PopupCloseListener implements View.OnClickListener {

	private final Activity activity;
	private final PopupDialog popup;
	private final String message;

	PopupCloseListener(LoginActivity activity) {
		this.activity = activity;
		this.popup = activity.popupDialog;
		this.message = "登录成功";
	}

	PopupCloseListener(AuthMobileActivity activity) {
		this.activity = activity;
		this.popup = activity.loadingDialog;
		this.message = "认证成功";
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		AndroidUtil.showToast(activity, message);
		boolean login = activity instanceof LoginActivity;
		if (!login || LoginActivity.resultPendingFlag == 1) {
			if (login) {
				LoginActivity.resultPendingFlag = 0; // 重置返回结果标志
			}
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
}
