/*
 * Ends the password reset on an accepted answer: frees resetButton, tells the user to log in again
 * and finishes with RESULT_OK.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to LoginPwdResetActivity's reset {resultCode, resultMessage}: "0" says so and closes the
 * screen with RESULT_OK, which closes the account step (LoginPwdBackActivity) too, back to the login;
 * any other answer shows its message.
 */
class LoginPwdResetCallback extends ReplyHandler<LoginPwdResetActivity> {

	LoginPwdResetCallback(LoginPwdResetActivity activity) {
		super(activity, activity.resetButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.resetButton.setClickable(true);
		AndroidUtil.showToast(activity, "密码重置成功，请重新登录");
		// The result is set before finish so the caller receives RESULT_OK; set afterwards it
		// would not be delivered.
		activity.setResult(LoginPwdResetActivity.RESULT_OK);
		activity.finish();
	}
}
