/*
 * Stores the holder's names after a matching amount and marks the screen that started the flow.
 */
package com.calvatra.yiqian.bindcard.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to BindMoneyConfirmActivity's amount check {resultCode, resultMessage, cardHolder,
 * cardHolderStar, certificateCodeStar}: "0" means the amount matched and the card is bound; the
 * holder's names are kept, the screen that started the bind flow (confirmStatus) is marked and
 * this screen closes back to the card list.
 */
class ConfirmMoneyCallback extends ReplyHandler<BindMoneyConfirmActivity> {

	ConfirmMoneyCallback(BindMoneyConfirmActivity activity) {
		super(activity, activity.confirmButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.bankInfo = reply.toJavaObject(BankCardDTO.class);
		activity.saveUserInfo();
		AndroidUtil.showToast(activity, "绑卡成功");
		// Unlike finishBind, this path sets no result and never opens the card list, even for
		// status 5.
		BindCardCallback.markBound(BindMoneyConfirmActivity.confirmStatus);
		// Only this screen closes; the card list below it stays.
		activity.finish();
	}
}
