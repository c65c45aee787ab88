/*
 * Stores the session from a successful bind code request, then starts the button's countdown.
 */
package com.calvatra.yiqian.bindcard.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;

/**
 * Reply to BindBankMessageActivity's SMS code request {resultCode, resultMessage, sessionId}: "0"
 * keeps the session as sid/bindCardSid, which the bind sends with the code, and starts the
 * countdown.
 */
class SendCodeCallback extends ReplyHandler<BindBankMessageActivity> {

	SendCodeCallback(BindBankMessageActivity activity) {
		super(activity, activity.getCodeButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		// Runs after customerInfo is set, so saveSessionId stores this reply's sessionId.
		activity.saveSessionId();
		// post runs the first tick right away, starting the display at 60.
		activity.handler.post(activity.countdownRunnable);
	}
}
