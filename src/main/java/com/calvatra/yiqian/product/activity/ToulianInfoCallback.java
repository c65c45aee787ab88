/*
 * Turns the surrender info reply into SurrenderToulianActivity's state: the DTO is stored whole,
 * its type and three limits are copied into separate fields, and the screen is redrawn from them.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;

/**
 * Reply to SurrenderToulianActivity's surrender info {resultCode, resultMessage, ...SurrenderInfoDTO}: keeps the
 * info, the surrender type ("0": all at once) and the amount limits, then shows them.
 */
class ToulianInfoCallback extends ReplyHandler<SurrenderToulianActivity> {

	ToulianInfoCallback(SurrenderToulianActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Stored first because every following line reads from this object.
		activity.surrenderInfo = reply.toJavaObject(SurrenderInfoDTO.class);
		activity.surrenderType = activity.surrenderInfo.getSurrenderType();
		activity.minAmount = activity.surrenderInfo.getSurrenderMin();
		activity.maxAmount = activity.surrenderInfo.getSurrenderMax();
		activity.multipleAmount = activity.surrenderInfo.getSurrenderUnit();
		// Called last so the screen sees the type and all three limits already set.
		activity.showSurrenderInfo();
	}
}
