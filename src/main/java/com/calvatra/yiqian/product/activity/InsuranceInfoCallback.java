/*
 * Turns the surrender info reply into SurrenderInsuranceActivity's state: the DTO is stored whole,
 * its type and three limits are copied into separate fields, and the screen is redrawn from them.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;

/**
 * Reply to SurrenderInsuranceActivity's surrender info {resultCode, resultMessage, ...SurrenderInfoDTO}: keeps the
 * info, the surrender type ("0": all at once) and the amount limits, then shows them.
 */
class InsuranceInfoCallback extends ReplyHandler<SurrenderInsuranceActivity> {

	InsuranceInfoCallback(SurrenderInsuranceActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Stored first because every following line reads from this object.
		activity.surrenderInfo = reply.toJavaObject(SurrenderInfoDTO.class);
		activity.surrenderType = activity.surrenderInfo.getSurrenderType();
		activity.minMoney = activity.surrenderInfo.getSurrenderMin();
		activity.maxMoney = activity.surrenderInfo.getSurrenderMax();
		activity.multipleMoney = activity.surrenderInfo.getSurrenderUnit();
		// Called last so the screen sees the type and all three limits already set.
		activity.showSurrenderInfo();
	}
}
