package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;

/** Reply to AssetsVirtualActivity's order lookup (OrderDTO): opens OrderVirtualActivity with it. */
class VirtualOrderCallback extends AssetsReplyHandler {

	private final AssetsVirtualActivity activity;

	VirtualOrderCallback(AssetsVirtualActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderVirtualActivity.class);
	}
}
