package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply to HandPwdSetActivity's login-password check {resultCode, resultMessage}: "0" shows the
 * gesture settings (showConfirmDialog); a wrong password or a failed request shows why and asks
 * for the password again.
 */
class SetHandPwdCallback extends ReplyHandler {

	private final HandPwdSetActivity activity;

	SetHandPwdCallback(HandPwdSetActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onReply(JSONObject reply) {
		activity.showConfirmDialog();
	}

	@Override
	void onRefused(String message) {
		super.onRefused(message);
		activity.passwordInput.setText("");
		activity.passwordDialog.show();
	}
}
