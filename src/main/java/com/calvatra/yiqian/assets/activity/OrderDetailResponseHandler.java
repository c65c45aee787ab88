/*
 * Stores the parsed order on TradeDetailActivity. Unlike the per-product callbacks, it passes no
 * screen class to HoldingListSupport.openOrder.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to TradeDetailActivity's order lookup (OrderDTO): opens the order detail of its product type.
 */
class OrderDetailResponseHandler extends ReplyHandler<TradeDetailActivity> {

	OrderDetailResponseHandler(TradeDetailActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// activity.order stays set after the order screen opens.
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order);
	}
}
