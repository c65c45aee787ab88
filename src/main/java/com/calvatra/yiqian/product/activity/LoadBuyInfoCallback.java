/*
 * Maps the reply onto a BuyInfoDTO held by BuyCreditActivity and copies its agreement list into
 * its own field before the form is filled.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.product.dto.BuyInfoDTO;

/**
 * Reply to BuyCreditActivity's buy info {resultCode, resultMessage, ...BuyInfoDTO, agreementList}:
 * keeps the info and its agreements, then fills the form.
 */
class LoadBuyInfoCallback extends ReplyHandler<BuyCreditActivity> {

	LoadBuyInfoCallback(BuyCreditActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Stored first because the agreement list is read from this object.
		activity.buyInfo = reply.toJavaObject(BuyInfoDTO.class);
		activity.agreement = activity.buyInfo.getAgreementList();
		// Runs last so the form sees both fields.
		activity.showBuyInfo();
	}
}
