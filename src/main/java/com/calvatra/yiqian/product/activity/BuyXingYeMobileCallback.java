/*
 * Handles the reply to the mobile-number step of a Xingye card payment. It opens BuyXingYeActivity
 * with the same extras BuySubmitCallback sends on its direct SMS route, so the code screen gets
 * the same input on both routes.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;

/**
 * Reply to BuyXingYeMobileActivity's bank mobile {resultCode, resultMessage, ...BuyXingYeDTO}: the bank
 * has sent its SMS code, which BuyXingYeActivity takes.
 */
class BuyXingYeMobileCallback extends ReplyHandler<BuyXingYeMobileActivity> {

	BuyXingYeMobileCallback(BuyXingYeMobileActivity activity) {
		super(activity, activity.submitButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		BuyXingYeDTO order = reply.toJavaObject(BuyXingYeDTO.class);
		Intent intent = new Intent(activity, BuyXingYeActivity.class);
		intent.putExtra("thirdOtherNo", order.getPayThirdOtherNo());
		intent.putExtra("mobileStar", order.getMobileStar());
		intent.putExtra("maxTime", order.getPayEffectiveTime());
		intent.putExtra("orderNo", order.getOrderNo());
		intent.putExtra("cardCode", order.getCardCode());
		intent.putExtra("bankCode", order.getBankCode());
		// Product type, customer id, flag and product code come from this screen's own fields, not
		// from the reply.
		intent.putExtra("productType", activity.productType);
		intent.putExtra("id", activity.customerId);
		intent.putExtra("flag", activity.flag);
		intent.putExtra("productCode", activity.productCode);
		activity.startActivity(intent);
		// Closed so Back from the SMS screen skips the finished mobile step.
		activity.finish();
	}
}
