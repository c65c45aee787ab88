/*
 * Stores the accepted answer to the password-reset SMS code request on LoginPwdResetActivity, has
 * it save the session id, then starts countdownRunnable on its handler.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;

/**
 * Reply to LoginPwdResetActivity's SMS code request {resultCode, resultMessage, sessionId}: "0" keeps
 * the session as sid/loginPwdSid, which the reset sends with the code, and starts the countdown; any
 * other answer shows its message and frees the button.
 */
class GetCodeRequestListener extends ReplyHandler<LoginPwdResetActivity> {

	GetCodeRequestListener(LoginPwdResetActivity activity) {
		super(activity, activity.getCodeButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		// saveSessionId takes no argument, so customerInfo must be set just before it.
		activity.saveSessionId();
		activity.handler.post(activity.countdownRunnable);
	}
}
