package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to AuthConfirmActivity's confirmation {resultCode, resultMessage, ...CustomerInfoDTO}: "0"
 * saves the user (logged in) and the session, then shows the activity popup (activityResultMap
 * resultCode "1") or says so and closes the screen with RESULT_OK; a step still to pass (a mobile of
 * another account: merge) opens its screen (LoginCallback.route); any other answer shows its message.
 */
class ConfirmAuthCallback extends HttpModelHandler<String> {

	private final AuthConfirmActivity activity;

	ConfirmAuthCallback(AuthConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		activity.authButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (LoginCallback.route(activity, reply, null)) {
			return;
		}
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.loadVersionCode();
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

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.authButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
