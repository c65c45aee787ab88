package com.calvatra.yiqian.customer.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to ChangeMobileActivity's check of the old mobile's code {resultCode, resultMessage}: "0"
 * goes on to confirm the new mobile (ChangeAuthActivity, extra mobile) in place of this screen; any
 * other answer shows its message.
 */
class ChangeMobileSubmitCallback extends HttpModelHandler<String> {

	private final ChangeMobileActivity activity;

	ChangeMobileSubmitCallback(ChangeMobileActivity activity) {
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
		activity.startActivity(new Intent(activity, ChangeAuthActivity.class).putExtra("mobile", activity.newMobile));
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.submitButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
