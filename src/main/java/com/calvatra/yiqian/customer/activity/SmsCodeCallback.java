package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to LoginActivity's SMS code request {resultCode, resultMessage, sessionId}: "0" keeps the
 * session as sid/loginSid, which the login sends with the code, and starts the countdown.
 */
class SmsCodeCallback extends HttpModelHandler<String> {

	private final LoginActivity activity;

	SmsCodeCallback(LoginActivity activity) {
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
		PreferenceHelper.open(activity, "sid").putString("loginSid", reply.getString("sessionId"));
		activity.handler.post(activity.countdownTask);
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.getCodeButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
