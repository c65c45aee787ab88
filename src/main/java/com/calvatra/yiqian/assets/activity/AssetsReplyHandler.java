package com.calvatra.yiqian.assets.activity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * The replies of the asset screens' requests {resultCode, resultMessage, ...}: "0" hands the reply
 * to onReply; any other answer shows its message, and a failed request says the network failed;
 * both then call onError.
 */
public abstract class AssetsReplyHandler extends HttpModelHandler<String> {

	private final Context context;

	protected AssetsReplyHandler(Context context) {
		this.context = context;
	}

	protected abstract void onReply(JSONObject reply);

	protected void onError() {
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(context, reply.getString("resultMessage"));
			onError();
			return;
		}
		onReply(reply);
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(context, "网络异常，请稍后再试");
		onError();
	}
}
