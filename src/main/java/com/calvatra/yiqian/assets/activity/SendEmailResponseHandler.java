/*
 * Gives ReplyHandler both TradeEmailActivity and its downloadButton at construction. On success it
 * shows the sent toast and finishes the screen.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to TradeEmailActivity's sending: says the voucher went out and closes the screen; a refusal
lets the user send again.
 */
class SendEmailResponseHandler extends ReplyHandler<TradeEmailActivity> {

	SendEmailResponseHandler(TradeEmailActivity activity) {
		super(activity, activity.downloadButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		AndroidUtil.showToast(activity, "交易凭证已发送至您的邮箱");
		activity.finish();
	}
}
