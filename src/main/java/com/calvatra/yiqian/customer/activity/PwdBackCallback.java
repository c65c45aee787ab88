/*
 * Handles the account check reply on the password recovery screen. It frees the submit button and
 * opens the reset screen, passing the reply's mobile and id.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to LoginPwdBackActivity's account check {resultCode, resultMessage, id, mobile}: "0" goes on
 * to the reset step (LoginPwdResetActivity) with the account's mobile and
 * id; any other answer shows its message.
 */
class PwdBackCallback extends ReplyHandler<LoginPwdBackActivity> {

	PwdBackCallback(LoginPwdBackActivity activity) {
		// The submit button given to the base class is the same one freed again in onReply.
		super(activity, activity.submitButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// The button is freed before the next screen opens, so it works again if the user comes
		// back.
		activity.submitButton.setClickable(true);
		Intent intent = new Intent(activity, LoginPwdResetActivity.class);
		intent.putExtra("mobile", reply.getString("mobile"));
		// fastjson's getLongValue gives 0 when id is absent, so the reset screen then gets id 0.
		intent.putExtra("id", reply.getLongValue("id"));
		// Request code 1 marks this launch for the result the reset screen sends back.
		activity.startActivityForResult(intent, 1);
	}
}
