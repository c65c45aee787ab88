package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to MyPointsJifenbaoActivity's gift request (Alipay points) {resultCode, resultMessage,
 * times}: keeps the points one Alipay point takes and follows the count typed
 * (requestAppConfig).
 */
class GiftInfoCallback extends HttpModelHandler<String> {

	private final MyPointsJifenbaoActivity activity;

	GiftInfoCallback(MyPointsJifenbaoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.pointsInfo = reply.toJavaObject(PointsInfoDTO.class);
		activity.requestAppConfig();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
