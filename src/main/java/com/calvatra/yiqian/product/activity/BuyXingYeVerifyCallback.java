/*
 * Handles the reply to the SMS code of a Xingye card payment. It stops the countdown and opens the
 * shared result screen with this screen's flag, product code and customer.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to BuyXingYeActivity's SMS code {resultCode, resultMessage, successDate, startDate, closeDate,
 * revisitFlag, orderNo}: the payment is done, so the countdown stops and the result screen opens.
 */
class BuyXingYeVerifyCallback extends ReplyHandler<BuyXingYeActivity> {

	BuyXingYeVerifyCallback(BuyXingYeActivity activity) {
		super(activity, activity.confirmButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Removed before leaving, so the runnable does not keep posting and later turn the button
		// into a buy-again prompt.
		activity.handler.removeCallbacks(activity.countdownTask);
		BuySubmitCallback.showResult(activity, reply, activity.flag, activity.productCode, activity.customerId);
	}
}
