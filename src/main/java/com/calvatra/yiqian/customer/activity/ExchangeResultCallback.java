package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to a points exchange (MyPointsJifenbaoActivity, and MyPointsMobileActivity through
 * MobileExchangeResultCallback) {resultCode, resultMessage}: "0" says so, has the balance reloaded
 * (MyPointsActivity.needsRefresh) and closes the screen; a refusal (a wrong pay password, too few
 * points) shows its message and the form stays.
 */
class ExchangeResultCallback extends HttpModelHandler<String> {

	private final Activity activity;
	private final Button exchangeButton;

	ExchangeResultCallback(MyPointsJifenbaoActivity activity) {
		this(activity, activity.exchangeButton);
	}

	ExchangeResultCallback(Activity activity, Button exchangeButton) {
		this.activity = activity;
		this.exchangeButton = exchangeButton;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		exchangeButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		AndroidUtil.showToast(activity, "兑换成功");
		MyPointsActivity.needsRefresh = true;
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		exchangeButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
