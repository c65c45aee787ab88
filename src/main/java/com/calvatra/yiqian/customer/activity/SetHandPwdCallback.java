/*
 * Handles the login-password check on the gesture settings screen. Success builds the settings
 * views; a refusal shows why, clears the field and reopens the password dialog.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to HandPwdSetActivity's login-password check {resultCode, resultMessage}: "0" shows the
 * gesture settings (bindViews); a wrong password or a failed request shows why and asks
 * for the password again.
 */
class SetHandPwdCallback extends ReplyHandler<HandPwdSetActivity> {

	SetHandPwdCallback(HandPwdSetActivity activity) {
		// No button is given to the base class; the password dialog is what guards a repeat
		// request.
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.bindViews();
	}

	@Override
	protected void onRefused(String message) {
		// The base handling runs first so its message shows; the field is then cleared and the
		// dialog reopened for a fresh try.
		super.onRefused(message);
		activity.passwordInput.setText("");
		activity.passwordDialog.show();
	}
}
