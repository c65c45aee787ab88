package com.calvatra.yiqian.customer.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to RegistActivity's registration {resultCode, resultMessage, ...CustomerInfoDTO}: "0" saves
 * the new user (logged in) and the session, then shows the activity popup (activityResultMap
 * resultCode "1") or, as the popup's end does, offers the gesture password (HandPwdCreateActivity)
 * and closes registration with RESULT_OK. Any other answer shows its message.
 */
class RegistCallback extends HttpModelHandler<String> {

	private final RegistActivity activity;

	RegistCallback(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		activity.registButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.saveUserInfo();
		activity.saveSid();
		CustomerInfoDTO popup = activity.customerInfo.getActivityResultMap();
		if (popup != null && "1".equals(popup.getResultCode())) {
			activity.popActivityId = popup.getPopShow();
			activity.showPopup(popup.getPopForm());
			return;
		}
		AndroidUtil.showToast(activity, "注册成功");
		activity.startActivity(new Intent(activity, HandPwdCreateActivity.class));
		activity.setResult(RegistActivity.RESULT_OK);
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.registButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
