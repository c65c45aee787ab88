/*
 * Turns the accepted answer to the change-mobile SMS code request into the activity's
 * customerInfo, has the activity keep the session from it, then starts the resend countdown on
 * countdownHandler.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;

/**
 * Reply to ChangeMobileActivity's SMS code request {resultCode, resultMessage, sessionId}: "0" keeps the session as
 * sid/changeSid, which the submit sends with the code, and starts the countdown; any other
 * answer shows its message and frees the button.
 */
class ChangeMobileGetCodeCallback extends ReplyHandler<ChangeMobileActivity> {

	ChangeMobileGetCodeCallback(ChangeMobileActivity activity) {
		super(activity, activity.getCodeView);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		// saveSession takes no arguments, so customerInfo must be assigned from this reply before
		// it is called.
		activity.saveSession();
		activity.countdownHandler.post(activity.countdownTask);
	}
}
