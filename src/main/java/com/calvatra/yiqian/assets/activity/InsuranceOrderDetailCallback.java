/*
 * Keeps the parsed order on AssetsInsuranceActivity and passes it, with OrderInsuranceActivity as
 * the target class, to HoldingListSupport.openOrder.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.OrderDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/** Reply to AssetsInsuranceActivity's order lookup (OrderDTO): opens OrderInsuranceActivity with it. */
class InsuranceOrderDetailCallback extends ReplyHandler<AssetsInsuranceActivity> {

	InsuranceOrderDetailCallback(AssetsInsuranceActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Kept on the activity as well, so the last looked-up order remains there after the new
		// screen opens.
		activity.order = reply.toJavaObject(OrderDTO.class);
		HoldingListSupport.openOrder(activity, activity.order, OrderInsuranceActivity.class);
	}
}
