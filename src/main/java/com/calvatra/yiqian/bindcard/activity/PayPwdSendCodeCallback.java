/*
 * Stores the session from a successful code request, then starts the resend countdown.
 */
package com.calvatra.yiqian.bindcard.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;

/**
 * Reply to PayPwdForgetActivity's SMS code request {resultCode, resultMessage, sessionId}: "0"
 * keeps the session as sid/payPwdSid, which the verification sends with the code, and starts the
 * countdown.
 */
class PayPwdSendCodeCallback extends ReplyHandler<PayPwdForgetActivity> {

	PayPwdSendCodeCallback(PayPwdForgetActivity activity) {
		super(activity, activity.sendCodeButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		// saveSessionId follows the assignment above, so it sees this reply's sessionId.
		activity.saveSessionId();
		// post runs the first tick at once, so the button shows 60 straight away.
		activity.handler.post(activity.countdownTask);
	}
}
