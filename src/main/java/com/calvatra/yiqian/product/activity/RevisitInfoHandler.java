/*
 * Stores the reply's htmlContent string in BuySuccessActivity and only then opens the confirm
 * dialog, so the text is in place before the dialog opens.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to BuySuccessActivity's revisit info {resultCode, resultMessage, htmlContent}: shows the
 * revisit text in its dialog.
 */
class RevisitInfoHandler extends ReplyHandler<BuySuccessActivity> {

	RevisitInfoHandler(BuySuccessActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.htmlContent = reply.getString("htmlContent");
		activity.showConfirmDialog();
	}
}
