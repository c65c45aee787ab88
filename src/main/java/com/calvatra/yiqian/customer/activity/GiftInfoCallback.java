/*
 * Stores the accepted gift answer on MyPointsJifenbaoActivity as pointsInfo, then lets
 * watchExchangeCount start following the count field.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;

/**
 * Reply to MyPointsJifenbaoActivity's gift request (Alipay points) {resultCode, resultMessage,
 * times}: keeps the points one Alipay point takes and follows the count typed
 * (watchExchangeCount); else its message shows.
 */
class GiftInfoCallback extends ReplyHandler<MyPointsJifenbaoActivity> {

	GiftInfoCallback(MyPointsJifenbaoActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.pointsInfo = reply.toJavaObject(PointsInfoDTO.class);
		// Order matters: ExchangeCountWatcher multiplies by pointsInfo.getTimes(), so pointsInfo
		// must be set first.
		activity.watchExchangeCount();
	}
}
