/*
 * Handles the reply to a login password change. It frees the change button, shows a success toast
 * and closes the screen.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to LoginPwdChangeActivity's change {resultCode, resultMessage}: "0" says so and closes the
 * screen; any other answer (a wrong old password) shows its message.
 */
class PwdChangeCallback extends ReplyHandler<LoginPwdChangeActivity> {

	PwdChangeCallback(LoginPwdChangeActivity activity) {
		super(activity, activity.changeButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// The button is freed before finish, so its state stays right even if the screen does not
		// close.
		activity.changeButton.setClickable(true);
		AndroidUtil.showToast(activity, "登录密码修改成功");
		activity.finish();
	}
}
