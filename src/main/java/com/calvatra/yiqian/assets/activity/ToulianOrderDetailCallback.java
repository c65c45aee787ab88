package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;

/** Reply to AssetsToulianActivity's order lookup (OrderDTO): opens OrderToulianActivity with it. */
class ToulianOrderDetailCallback extends AssetsReplyHandler {

	private final AssetsToulianActivity activity;

	ToulianOrderDetailCallback(AssetsToulianActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderToulianActivity.class);
	}
}
