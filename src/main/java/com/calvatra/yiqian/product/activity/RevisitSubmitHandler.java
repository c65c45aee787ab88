/*
 * Shows the reply's resultMessage as a toast on BuySuccessActivity; nothing else on the screen
 * changes.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to BuySuccessActivity's revisit confirmation {resultCode, resultMessage}: tells the user it
 * is recorded.
 */
class RevisitSubmitHandler extends ReplyHandler<BuySuccessActivity> {

	RevisitSubmitHandler(BuySuccessActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// The reply's text is shown unchanged, with no local wording.
		AndroidUtil.showToast(activity, reply.getString("resultMessage"));
	}
}
