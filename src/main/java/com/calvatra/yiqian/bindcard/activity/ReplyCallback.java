package com.calvatra.yiqian.bindcard.activity;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * A bindcard screen's reply {resultCode, resultMessage, ...}: "0" goes to onReply; any other
 * answer shows its message and a failed request a network note, each after restore() has made
 * the screen's sending control clickable again.
 */
abstract class ReplyCallback<A extends Activity> extends HttpModelHandler<String> {

	final A activity;

	ReplyCallback(A activity) {
		this.activity = activity;
	}

	abstract void onReply(JSONObject reply);

	/** Lets the user send again; nothing by default. */
	void restore() {
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if ("0".equals(reply.getString("resultCode"))) {
			onReply(reply);
			return;
		}
		restore();
		AndroidUtil.showToast(activity, reply.getString("resultMessage"));
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		restore();
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
