/*
 * Stores the reply's htmlContent on OrderInsuranceActivity and then calls showAgreementDialog, so
 * the HTML is in place before that call.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to OrderInsuranceActivity's policy interest {htmlContent}: shown in the dialog.
 */
class PolicyInterestCallback extends ReplyHandler<OrderInsuranceActivity> {

	PolicyInterestCallback(OrderInsuranceActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.policyInterestHtml = reply.getString("htmlContent");
		activity.showAgreementDialog();
	}
}
