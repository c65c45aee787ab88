package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;

/**
 * Reply to TradeDetailActivity's order lookup (OrderDTO): opens the order detail of its product type.
 */
class OrderDetailResponseHandler extends AssetsReplyHandler {

	private final TradeDetailActivity activity;

	OrderDetailResponseHandler(TradeDetailActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order);
	}
}
