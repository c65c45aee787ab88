package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to HandPwdSetActivity's login-password check {resultCode, resultMessage}: "0" shows the
 * gesture settings (showConfirmDialog); a wrong password or a failed request shows why and asks
 * for the password again.
 */
class SetHandPwdCallback extends HttpModelHandler<String> {

	private final HandPwdSetActivity activity;

	SetHandPwdCallback(HandPwdSetActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if ("0".equals(reply.getString("resultCode"))) {
			activity.showConfirmDialog();
			return;
		}
		askAgain(reply.getString("resultMessage"));
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		askAgain("网络异常，请稍后再试");
	}

	private void askAgain(String message) {
		AndroidUtil.showToast(activity, message);
		activity.passwordInput.setText("");
		activity.passwordDialog.show();
	}
}
