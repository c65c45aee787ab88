/*
 * Stores the reply as the activity's order, then opens OrderCreditActivity with the order's values
 * as extras, without choosing the screen by product type as the other openOrder overload does.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/** Reply to AssetsCreditActivity's order lookup (OrderDTO): opens OrderCreditActivity with it. */
class CreditOrderDetailCallback extends ReplyHandler<AssetsCreditActivity> {

	CreditOrderDetailCallback(AssetsCreditActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderCreditActivity.class);
	}
}
