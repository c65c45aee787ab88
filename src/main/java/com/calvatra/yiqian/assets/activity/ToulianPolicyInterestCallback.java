/*
 * Puts the reply's htmlContent on OrderToulianActivity before calling showProtocolDialog, so the
 * text is set by the time the dialog is shown.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to OrderToulianActivity's policy interest {htmlContent}: shown in the dialog.
 */
class ToulianPolicyInterestCallback extends ReplyHandler<OrderToulianActivity> {

	ToulianPolicyInterestCallback(OrderToulianActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.htmlContent = reply.getString("htmlContent");
		activity.showProtocolDialog();
	}
}
