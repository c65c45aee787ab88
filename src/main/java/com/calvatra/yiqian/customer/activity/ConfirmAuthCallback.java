/*
 * Routes the confirmation answer: follow-up codes go to LoginCallback.route before the base
 * handler sees the body; otherwise the body goes to the base handler, and onReply here stores the
 * customer and the session and then either shows the popup or finishes.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.response.Response;

/**
 * Reply to AuthConfirmActivity's confirmation {resultCode, resultMessage, ...CustomerInfoDTO}: "0"
 * saves the user (logged in) and the session, then shows the activity popup (activityResultMap
 * resultCode "1") or says so and closes the screen with RESULT_OK; a step still to pass (a mobile of
 * another account: merge) opens its screen (LoginCallback.route); any other answer shows its message.
 */
class ConfirmAuthCallback extends ReplyHandler<AuthConfirmActivity> {

	ConfirmAuthCallback(AuthConfirmActivity activity) {
		super(activity, activity.authButton);
	}

	@Override
	protected void onSuccess(String body, Response res) {
		// Freed first, because when route starts another screen the base handler, which was given
		// authButton, is never called.
		activity.authButton.setClickable(true);
		// route gets a null password, so the password extra it adds for codes 2 and 4 is null;
		// this screen stays open under the step it starts.
		if (!LoginCallback.route(activity, JSON.parseObject(body), null)) {
			super.onSuccess(body, res);
		}
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.saveUserInfo();
		activity.saveSidPrefs();
		CustomerInfoDTO popup = activity.customerInfo.getActivityResultMap();
		if (popup != null && "1".equals(popup.getResultCode())) {
			activity.pageId = popup.getPopShow();
			activity.showAuthPopup(popup.getPopForm());
			return;
		}
		AndroidUtil.showToast(activity, "认证成功");
		activity.setResult(AuthConfirmActivity.RESULT_OK);
		activity.finish();
	}
}
