package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;

/** Reply to AssetsInsuranceActivity's order lookup (OrderDTO): opens OrderInsuranceActivity with it. */
class InsuranceOrderDetailCallback extends AssetsReplyHandler {

	private final AssetsInsuranceActivity activity;

	InsuranceOrderDetailCallback(AssetsInsuranceActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderInsuranceActivity.class);
	}
}
