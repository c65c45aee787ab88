package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to LoginPwdChangeActivity's change {resultCode, resultMessage}: "0" says so and closes the
 * screen; any other answer (a wrong old password) shows its message.
 */
class PwdChangeCallback extends HttpModelHandler<String> {

	private final LoginPwdChangeActivity activity;

	PwdChangeCallback(LoginPwdChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		activity.changeButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		AndroidUtil.showToast(activity, "登录密码修改成功");
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.changeButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
