package com.calvatra.yiqian.customer.activity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply of version B's transport {resultCode, resultMessage, ...}: "0" goes to onReply; a refusal
 * (its resultMessage) or a failed request goes to onRefused, which shows why.
 */
abstract class ReplyHandler extends HttpModelHandler<String> {

	private final Context context;

	ReplyHandler(Context context) {
		this.context = context;
	}

	/** The request was answered with resultCode "0". */
	abstract void onReply(JSONObject reply);

	/** Shows why the request was refused or failed. */
	void onRefused(String message) {
		AndroidUtil.showToast(context, message);
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if ("0".equals(reply.getString("resultCode"))) {
			onReply(reply);
		} else {
			onRefused(reply.getString("resultMessage"));
		}
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		onRefused("网络异常，请稍后再试");
	}
}
