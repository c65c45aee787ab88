package com.calvatra.yiqian.customer.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to LoginPwdBackActivity's account check {resultCode, resultMessage, id, mobile}: "0" goes on
 * to the reset step (LoginPwdResetActivity) with the account's mobile and
 * id; any other answer shows its message.
 */
class PwdBackCallback extends HttpModelHandler<String> {

	private final LoginPwdBackActivity activity;

	PwdBackCallback(LoginPwdBackActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		activity.submitButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		Intent intent = new Intent(activity, LoginPwdResetActivity.class);
		intent.putExtra("mobile", reply.getString("mobile"));
		intent.putExtra("id", reply.getLongValue("id"));
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.submitButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
