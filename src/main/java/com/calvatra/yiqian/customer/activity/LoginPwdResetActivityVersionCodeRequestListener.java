package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to LoginPwdResetActivity's reset {resultCode, resultMessage}: "0" says so and closes the
 * screen with RESULT_OK, which closes the account step (LoginPwdBackActivity) too, back to the login;
 * any other answer shows its message.
 */
class LoginPwdResetActivityVersionCodeRequestListener extends HttpModelHandler<String> {

	private final LoginPwdResetActivity activity;

	LoginPwdResetActivityVersionCodeRequestListener(LoginPwdResetActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		activity.resetButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		AndroidUtil.showToast(activity, "密码重置成功，请重新登录");
		activity.setResult(LoginPwdResetActivity.RESULT_OK);
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.resetButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
