/*
 * Confirms a new pay password, records it on the device and continues the flow the activity was
 * opened for.
 */
package com.calvatra.yiqian.bindcard.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to PayPwdSetActivity's first pay password {resultCode, resultMessage}: "0" marks that the
 * user has one and goes on as bindStep says (close, my cards, or binding a card for the screen
 * that asked).
 */
class SetPwdResponseCallback extends ReplyHandler<PayPwdSetActivity> {

	SetPwdResponseCallback(PayPwdSetActivity activity) {
		super(activity, activity.submitButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Re-enabled so a later step on this screen can resubmit.
		activity.submitButton.setClickable(true);
		AndroidUtil.showToast(activity, "支付密码设置成功");
		// Recorded before handleResult, so whatever screen comes next already sees that a password
		// exists.
		activity.saveHasPayPwd();
		// bindStep is static, so it carries the choice set by the screen that opened this one.
		activity.handleResult(PayPwdSetActivity.bindStep);
	}
}
