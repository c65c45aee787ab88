/*
 * Handles the authorisation answer: follow-up codes go to LoginCallback.route and end this screen
 * with RESULT_OK; other bodies go to the base handler, and onReply here stores the customer and
 * shows the popup or finishes.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.response.Response;

/**
 * Reply to AuthLoginActivity's authorisation {resultCode, resultMessage, ...CustomerInfoDTO}: "0"
 * saves the user (logged in), then shows the activity popup (activityResultMap resultCode "1") or
 * says so and closes the screen with RESULT_OK; a step still to pass (confirm a mobile, merge, an
 * official account) opens its screen in place of this one (LoginCallback.route); any other answer
 * shows its message.
 */
class LoginAuthCallback extends ReplyHandler<AuthLoginActivity> {

	LoginAuthCallback(AuthLoginActivity activity) {
		super(activity, activity.authorizeButton);
	}

	@Override
	protected void onSuccess(String body, Response res) {
		// Freed before routing, since a routed answer never reaches the base handler, which holds
		// authorizeButton.
		activity.authorizeButton.setClickable(true);
		if (LoginCallback.route(activity, JSON.parseObject(body), null)) {
			// Unlike ConfirmAuthCallback, this screen closes once the step screen is started,
			// passing RESULT_OK back to its caller.
			activity.setResult(AuthLoginActivity.RESULT_OK);
			activity.finish();
		} else {
			super.onSuccess(body, res);
		}
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		// Only the user is saved here; no session save is called, unlike ConfirmAuthCallback and
		// LoginCallback.
		activity.saveUserInfo();
		CustomerInfoDTO popup = activity.customerInfo.getActivityResultMap();
		if (popup != null && "1".equals(popup.getResultCode())) {
			activity.pageId = popup.getPopShow();
			activity.showAuthPopup(popup.getPopForm());
			return;
		}
		AndroidUtil.showToast(activity, "授权成功");
		activity.setResult(AuthLoginActivity.RESULT_OK);
		activity.finish();
	}
}
