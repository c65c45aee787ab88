/*
 * Handles the pension buy info reply. It maps the same JSON into the pension DTO and the buy info
 * DTO, takes the agreements from the buy info, and only then asks the screen to fill its form.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.product.dto.BuyInfoDTO;
import com.calvatra.yiqian.product.dto.PensionDTO;

/**
 * Reply to BuyPensionActivity's buy info {resultCode, resultMessage, ...BuyInfoDTO, agreementList,
 * birthday, sex, placeholderText, pensionList}: keeps the info, agreements and pension choices, then
 * fills the form.
 */
class BuyInfoHandler extends ReplyHandler<BuyPensionActivity> {

	BuyInfoHandler(BuyPensionActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// The one reply is mapped into two types, each taking the fields it declares.
		activity.pensionInfo = reply.toJavaObject(PensionDTO.class);
		activity.buyInfo = reply.toJavaObject(BuyInfoDTO.class);
		activity.agreeMentInfo = activity.buyInfo.getAgreementList();
		// Runs last because it reads the three fields set just above.
		activity.fillPensionData();
	}
}
