package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;

/** Reply to AssetsCreditActivity's order lookup (OrderDTO): opens OrderCreditActivity with it. */
class CreditOrderDetailCallback extends AssetsReplyHandler {

	private final AssetsCreditActivity activity;

	CreditOrderDetailCallback(AssetsCreditActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderCreditActivity.class);
	}
}
