/*
 * Stores the parsed order on AssetsToulianActivity and passes it, with OrderToulianActivity as the
 * target class, to HoldingListSupport.openOrder.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/** Reply to AssetsToulianActivity's order lookup (OrderDTO): opens OrderToulianActivity with it. */
class ToulianOrderDetailCallback extends ReplyHandler<AssetsToulianActivity> {

	ToulianOrderDetailCallback(AssetsToulianActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// The order is assigned before opening, so it is held on the activity as well as passed
		// on.
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderToulianActivity.class);
	}
}
