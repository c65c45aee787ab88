package com.calvatra.yiqian.product.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to SurrenderCreditActivity's surrender confirmation {resultCode, resultMessage, issuedTime, timeT}: the
 * surrender is recorded, so its result screen opens.
 */
class SurrenderSubmitCallback extends HttpModelHandler<String> {

	private final SurrenderCreditActivity activity;

	SurrenderSubmitCallback(SurrenderCreditActivity activity) {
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
		Intent intent = new Intent(activity, SurrenderSuccessActivity.class);
		intent.putExtra("issuedTime", reply.getString("issuedTime"));
		intent.putExtra("timeT", reply.getString("timeT"));
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.surrenderButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
