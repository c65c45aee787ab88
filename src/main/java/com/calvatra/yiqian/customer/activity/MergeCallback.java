package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to AuthMobileActivity's merge {resultCode, resultMessage, ...CustomerInfoDTO of the account
 * merged into}: "0" saves that user (logged in), then shows the activity popup (activityResultMap
 * resultCode "1") or says so and closes the screen with RESULT_OK; any other answer shows its
 * message.
 */
class MergeCallback extends HttpModelHandler<String> {

	private final AuthMobileActivity activity;

	MergeCallback(AuthMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		activity.mergeButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.loadVersionCode();
		CustomerInfoDTO popup = activity.customerInfo.getActivityResultMap();
		if (popup != null && "1".equals(popup.getResultCode())) {
			activity.pageUrl = popup.getPopShow();
			activity.showPopup(popup.getPopForm());
			return;
		}
		AndroidUtil.showToast(activity, "认证成功");
		activity.setResult(AuthMobileActivity.RESULT_OK);
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.mergeButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
