package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;

/** Reply to AssetsPensionActivity's order lookup (OrderDTO): opens OrderPensionActivity with it. */
class PensionOrderDetailCallback extends AssetsReplyHandler {

	private final AssetsPensionActivity activity;

	PensionOrderDetailCallback(AssetsPensionActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderPensionActivity.class);
	}
}
