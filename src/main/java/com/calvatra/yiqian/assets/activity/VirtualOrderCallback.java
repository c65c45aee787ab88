/*
 * Stores the parsed order on AssetsVirtualActivity and passes it, with OrderVirtualActivity as the
 * target class, to HoldingListSupport.openOrder.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/** Reply to AssetsVirtualActivity's order lookup (OrderDTO): opens OrderVirtualActivity with it. */
class VirtualOrderCallback extends ReplyHandler<AssetsVirtualActivity> {

	VirtualOrderCallback(AssetsVirtualActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Assigned first, so the order is also held on the activity after the detail screen opens.
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderVirtualActivity.class);
	}
}
