/*
 * Handles the mobile check itself on HttpModelHandler, counting refusals in InputMobileActivity's
 * static stepState and starting RegistActivity for result when the mobile is accepted.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to InputMobileActivity's mobile check {resultCode, resultMessage}: "0" goes on to
 * registration step two (RegistActivity) with the mobile; any other
 * answer shows its message, and the fourth refusal (stepState 5) brings the image captcha.
 */
class MobileCodeCallback extends HttpModelHandler<String> {

	private final InputMobileActivity activity;

	MobileCodeCallback(InputMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		// Freed first, for both outcomes.
		activity.submitButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			// Capped at 5, so once the captcha shows, every later refusal keeps it shown and
			// refreshes the image again.
			InputMobileActivity.stepState = Math.min(InputMobileActivity.stepState + 1, 5);
			if (InputMobileActivity.stepState == 5) {
				activity.imageCodeLayout.setVisibility(View.VISIBLE);
				activity.refreshCaptcha();
			}
			return;
		}
		Intent intent = new Intent(activity, RegistActivity.class);
		intent.putExtra("mobile", activity.mobile);
		// This screen stays open under RegistActivity; stepState is not reset on success.
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		// Network failures free the button without counting toward the captcha.
		activity.submitButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
