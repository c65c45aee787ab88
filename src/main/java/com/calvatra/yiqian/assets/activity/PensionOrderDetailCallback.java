/*
 * Stores the parsed order on AssetsPensionActivity and passes it, with OrderPensionActivity as the
 * target class, to HoldingListSupport.openOrder.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/** Reply to AssetsPensionActivity's order lookup (OrderDTO): opens OrderPensionActivity with it. */
class PensionOrderDetailCallback extends ReplyHandler<AssetsPensionActivity> {

	PensionOrderDetailCallback(AssetsPensionActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Assigned first, so the order is also held on the activity after the detail screen opens.
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderPensionActivity.class);
	}
}
