package com.calvatra.yiqian.customer.activity;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to LoginActivity's login {resultCode, resultMessage, ...CustomerInfoDTO}: "0" saves the user
 * and the session, then shows the activity popup (activityResultMap resultCode "1": popForm is the
 * kind, popShow the HTML or the page key) or closes the screen. Any other answer shows its message
 * and counts a failure of the mode used; the fifth brings the image captcha.
 */
class LoginCallback extends HttpModelHandler<String> {

	private final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		activity.loginButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			if ("".equals(activity.password)) {
				LoginActivity.smsLoginState = Math.min(LoginActivity.smsLoginState + 1, 5);
			} else {
				LoginActivity.passwordLoginState = Math.min(LoginActivity.passwordLoginState + 1, 5);
			}
			activity.restoreCodeVisibility();
			return;
		}
		LoginActivity.passwordLoginState = 1;
		LoginActivity.smsLoginState = 1;
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.saveUserInfo();
		activity.saveSid();
		CustomerInfoDTO popup = activity.customerInfo.getActivityResultMap();
		if (popup != null && "1".equals(popup.getResultCode())) {
			activity.pageKey = popup.getPopShow();
			activity.showPopup(popup.getPopForm());
			return;
		}
		AndroidUtil.showToast(activity, "登录成功");
		if (LoginActivity.resultPendingFlag == 1) {
			LoginActivity.resultPendingFlag = 0;
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.loginButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
