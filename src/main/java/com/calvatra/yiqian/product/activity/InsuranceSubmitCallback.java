package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to SurrenderInsuranceActivity's surrender application {resultCode, resultMessage, ...SurrenderInfoDTO}:
 * keeps the trial (amount paid, fee, confirm message) and asks the user to confirm it.
 */
class InsuranceSubmitCallback extends HttpModelHandler<String> {

	private final SurrenderInsuranceActivity activity;

	InsuranceSubmitCallback(SurrenderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			activity.surrenderButton.setClickable(true);
			return;
		}
		activity.surrenderInfo = reply.toJavaObject(SurrenderInfoDTO.class);
		activity.showConfirmDialog();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.surrenderButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
