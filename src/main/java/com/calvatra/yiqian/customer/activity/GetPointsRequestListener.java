package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to MyPointsActivity's balance request {resultCode, resultMessage, availablePoint,
 * freezePoint}: "0" fills the totals and opens the rows (requestAppConfig); else its message shows.
 */
class GetPointsRequestListener extends HttpModelHandler<String> {

	private final MyPointsActivity activity;

	GetPointsRequestListener(MyPointsActivity activity) {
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
