package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply to OrderToulianActivity's policy interest {htmlContent}: shown in the dialog.
 */
class OrderDetailCallback2 extends AssetsReplyHandler {

	private final OrderToulianActivity activity;

	OrderDetailCallback2(OrderToulianActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.htmlContent = reply.getString("htmlContent");
		activity.showProtocolDialog();
	}
}
