/*
 * Handles the reply to ChangeAuthActivity's submit: ReplyHandler frees submitButton when the
 * request is refused, and a success frees it here.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to ChangeAuthActivity's confirmation of the new mobile {resultCode, resultMessage,
 * mobileStar}: "0" keeps the new starred mobile in the "user" prefs, says so and closes the screen;
 * any other answer shows its message.
 */
class ChangeAuthSubmitCallback extends ReplyHandler<ChangeAuthActivity> {

	ChangeAuthSubmitCallback(ChangeAuthActivity activity) {
		super(activity, activity.submitButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// ReplyHandler frees the button only on a refusal, so a success has to do it here.
		activity.submitButton.setClickable(true);
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		// customerInfo is assigned on the line above, so the saved mobile comes from this reply.
		activity.saveMobile();
		AndroidUtil.showToast(activity, "手机号修改成功");
		// The toast is created with the activity before finish() and stays on screen after the
		// screen closes.
		activity.finish();
	}
}
