package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to ChangeAuthActivity's confirmation of the new mobile {resultCode, resultMessage,
 * mobileStar}: "0" keeps the new starred mobile in the "user" prefs, says so and closes the screen;
 * any other answer shows its message.
 */
class ChangeAuthSubmitCallback extends HttpModelHandler<String> {

	private final ChangeAuthActivity activity;

	ChangeAuthSubmitCallback(ChangeAuthActivity activity) {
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
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.saveMobile();
		AndroidUtil.showToast(activity, "手机号修改成功");
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.submitButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
