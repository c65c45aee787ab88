/*
 * Handles the SMS code reply on the login screen. It stores sessionId under loginSid in the "sid"
 * preferences and starts the resend countdown.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.common.util.PreferenceHelper;

/**
 * Reply to LoginActivity's SMS code request {resultCode, resultMessage, sessionId}: "0" keeps the
 * session as sid/loginSid, which the login sends with the code, and starts the countdown.
 */
class SmsCodeCallback extends ReplyHandler<LoginActivity> {

	SmsCodeCallback(LoginActivity activity) {
		super(activity, activity.getCodeButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// fastjson's getString gives null when sessionId is missing, and that null is what gets
		// stored.
		PreferenceHelper.open(activity, "sid").putString("loginSid", reply.getString("sessionId"));
		// The countdown starts only after the session id is saved.
		activity.handler.post(activity.countdownTask);
	}
}
