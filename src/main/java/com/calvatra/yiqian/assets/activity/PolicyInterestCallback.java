package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply to OrderInsuranceActivity's policy interest {htmlContent}: shown in the dialog.
 */
class PolicyInterestCallback extends AssetsReplyHandler {

	private final OrderInsuranceActivity activity;

	PolicyInterestCallback(OrderInsuranceActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.policyInterestHtml = reply.getString("htmlContent");
		activity.showAgreementDialog();
	}
}
