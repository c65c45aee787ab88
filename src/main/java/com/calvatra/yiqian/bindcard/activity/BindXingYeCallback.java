/*
 * Handles both requests of the Xingye SMS screen, which smsFlag tells apart. A resend replaces
 * thirdPartyNo, which the later submit needs, and resets the lifetime and hint before restarting
 * the countdown. A submit stores the names and reuses finishBind, so this path closes like the
 * bind by SMS code.
 */
package com.calvatra.yiqian.bindcard.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;

/**
 * Reply to BindXingYeActivity's bind request. A resend (xingyeFlag "01") answers {resultCode,
 * thirdOtherNo, effectiveTime}: the new order number is kept and the countdown starts again. A
 * submit ("02") answers {resultCode, cardHolder, cardHolderStar, certificateCodeStar}: "0" keeps
 * the holder's names and ends the bind flow as statusCode says.
 */
class BindXingYeCallback extends ReplyHandler<BindXingYeActivity> {

	BindXingYeCallback(BindXingYeActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		if ("01".equals(activity.smsFlag)) {
			activity.buyInfo = reply.toJavaObject(BuyXingYeDTO.class);
			activity.thirdPartyNo = activity.buyInfo.getThirdOtherNo();
			activity.maxSeconds = Integer.parseInt(activity.buyInfo.getEffectiveTime());
			activity.timerView.setText(activity.maxSeconds + "秒");
			activity.codeInput.setHint("请在" + activity.maxSeconds + "秒内输入验证码");
			// The first tick comes after one second, so the label first shows the full maxSeconds.
			activity.handler.postDelayed(activity.countdownRunnable, 1000);
			return;
		}
		activity.bankInfo = reply.toJavaObject(BankCardDTO.class);
		activity.saveUserInfo();
		// statusCode is a static set by the screen that started the flow, and it chooses which
		// screen is marked.
		BindCardCallback.finishBind(activity, BindXingYeActivity.statusCode);
	}

	@Override
	protected void onRefused(String message) {
		// Re-enables the control that sent the refused request: the resend label for "01", the
		// confirm button otherwise.
		if ("01".equals(activity.smsFlag)) {
			activity.timerView.setClickable(true);
		} else {
			activity.confirmButton.setClickable(true);
		}
		super.onRefused(message);
	}
}
