package com.calvatra.yiqian.bindcard.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;

/**
 * Reply to BindBankMessageActivity's SMS code request {resultCode, resultMessage, sessionId}: "0"
 * keeps the session as sid/bindCardSid, which the bind sends with the code, and starts the
 * countdown.
 */
class SendCodeCallback extends ReplyCallback<BindBankMessageActivity> {

	SendCodeCallback(BindBankMessageActivity activity) {
		super(activity);
	}

	@Override
	void onReply(JSONObject reply) {
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.saveSessionId();
		activity.handler.post(activity.countdownRunnable);
	}

	@Override
	void restore() {
		activity.getCodeButton.setClickable(true);
	}
}
