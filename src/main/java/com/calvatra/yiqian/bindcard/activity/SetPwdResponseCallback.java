package com.calvatra.yiqian.bindcard.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to PayPwdSetActivity's first pay password {resultCode, resultMessage}: "0" marks that the
 * user has one and goes on as bindStep says (close, my cards, or binding a card for the screen
 * that asked).
 */
class SetPwdResponseCallback extends ReplyCallback<PayPwdSetActivity> {

	SetPwdResponseCallback(PayPwdSetActivity activity) {
		super(activity);
	}

	@Override
	void onReply(JSONObject reply) {
		restore();
		AndroidUtil.showToast(activity, "支付密码设置成功");
		activity.loadVersionCode();
		activity.handleResult(PayPwdSetActivity.bindStep);
	}

	@Override
	void restore() {
		activity.submitButton.setClickable(true);
	}
}
