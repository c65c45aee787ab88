/*
 * Copies two values from the pension amount reply into BuyPensionActivity: the age into a field
 * and the amount straight onto assetView's text.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to BuyPensionActivity's pension amount {resultCode, resultMessage, insureAge, pensionAmount}:
 * keeps the insured age ("0": the age is not allowed) and shows the yearly pension.
 */
class PensionAmountHandler extends ReplyHandler<BuyPensionActivity> {

	PensionAmountHandler(BuyPensionActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Kept as the raw string; a missing key gives null from getString.
		activity.insureAge = reply.getString("insureAge");
		activity.assetView.setText(reply.getString("pensionAmount"));
	}
}
