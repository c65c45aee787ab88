package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to AuthConfirmActivity's SMS code request {resultCode, resultMessage, sessionId}: "0" keeps the session as
 * sid/authLogSid, which the submit sends with the code, and starts the countdown; any other
 * answer shows its message and frees the button.
 */
class SendCodeCallback extends HttpModelHandler<String> {

	private final AuthConfirmActivity activity;

	SendCodeCallback(AuthConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			activity.getCodeButton.setClickable(true);
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.saveSidPrefs();
		activity.handler.post(activity.countdownTask);
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.getCodeButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
