/*
 * Closes the new pay password screen after the server accepts the password.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to PayPwdRememberActivity's new pay password {resultCode, resultMessage}: "0" closes the
 * screen with RESULT_OK, which also closes the reset or forgot screen that opened it.
 */
class RememberResponseCallback extends ReplyHandler<PayPwdRememberActivity> {

	RememberResponseCallback(PayPwdRememberActivity activity) {
		super(activity, activity.submitButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		AndroidUtil.showToast(activity, "支付密码修改成功");
		// Set before finish so the caller's onActivityResult sees RESULT_OK and can close too.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
