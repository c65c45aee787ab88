/*
 * Base for the reply handlers of the app's JSON requests: the body arrives as a string, is parsed
 * here and is routed by resultCode. Subclasses supply onReply and may extend onRefused. The
 * optional send button is freed on every refusal or failure, but on success a subclass has to free
 * it itself if it needs to.
 */
package com.calvatra.yiqian.common.activity;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply of version B's transport {resultCode, resultMessage, ...}: "0" goes to onReply; a refusal
 * (its resultMessage) or a failed request goes to onRefused, which makes the sending button, if
 * any, clickable again and shows why.
 */
public abstract class ReplyHandler<A extends Context> extends HttpModelHandler<String> {

	/**
	 * Protected so that subclasses can reach their screen's fields; it is also the context for the
	 * toast.
	 */
	protected final A activity;
	/**
	 * Null when the one-argument constructor is used; then a refusal only shows its message.
	 */
	private final View sendButton;

	protected ReplyHandler(A activity) {
		this(activity, null);
	}

	protected ReplyHandler(A activity, View sendButton) {
		this.activity = activity;
		this.sendButton = sendButton;
	}

	/** The request was answered with resultCode "0". */
	protected abstract void onReply(JSONObject reply);

	/** Frees the sending button and shows why the request was refused or failed. */
	protected void onRefused(String message) {
		if (sendButton != null) {
			sendButton.setClickable(true);
		}
		AndroidUtil.showToast(activity, message);
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply;
		// A body that is not JSON is treated like a network failure instead of throwing out of the
		// callback.
		try {
			reply = JSON.parseObject(body);
		} catch (RuntimeException e) {
			reply = null;
		}
		// parseObject gives null for a null or empty body, and that case shows the network message
		// too.
		if (reply == null) {
			onRefused("网络异常，请稍后再试");
			return;
		}
		// Writing "0".equals(...) keeps a missing resultCode (null) on the refused path.
		if ("0".equals(reply.getString("resultCode"))) {
			onReply(reply);
		} else {
			onRefused(reply.getString("resultMessage"));
		}
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		// A failed request shows the same text as an unreadable body, so the user sees one message
		// for both.
		onRefused("网络异常，请稍后再试");
	}
}
