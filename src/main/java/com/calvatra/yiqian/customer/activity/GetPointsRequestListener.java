/*
 * Puts the accepted balance answer on MyPointsActivity as pointsInfo and lets showPoints draw it.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;

/**
 * Reply to MyPointsActivity's balance request {resultCode, resultMessage, availablePoint,
 * freezePoint}: "0" fills the totals and opens the rows (showPoints); else its message shows.
 */
class GetPointsRequestListener extends ReplyHandler<MyPointsActivity> {

	GetPointsRequestListener(MyPointsActivity activity) {
		// No view is handed to the base handler here, unlike the handlers that pass their button.
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.pointsInfo = reply.toJavaObject(PointsInfoDTO.class);
		activity.showPoints();
	}
}
