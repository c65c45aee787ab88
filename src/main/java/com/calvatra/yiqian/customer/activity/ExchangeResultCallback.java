/*
 * Closes an exchange screen after an accepted exchange; typed as ReplyHandler<Activity> so both
 * points screens share it, with their button passed in.
 */
package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to a points exchange (MyPointsJifenbaoActivity, and MyPointsMobileActivity through
 * MobileExchangeResultCallback) {resultCode, resultMessage}: "0" says so, has the balance reloaded
 * (MyPointsActivity.needsRefresh) and closes the screen; a refusal (a wrong pay password, too few
 * points) shows its message and the form stays. Either way the exchange button works again.
 */
class ExchangeResultCallback extends ReplyHandler<Activity> {

	/**
	 * Kept here because a plain Activity has no exchangeButton to reach through activity.
	 */
	private final Button exchangeButton;

	ExchangeResultCallback(MyPointsJifenbaoActivity activity) {
		this(activity, activity.exchangeButton);
	}

	ExchangeResultCallback(Activity activity, Button exchangeButton) {
		super(activity, exchangeButton);
		this.exchangeButton = exchangeButton;
	}

	@Override
	protected void onReply(JSONObject reply) {
		exchangeButton.setClickable(true);
		AndroidUtil.showToast(activity, "兑换成功");
		// Static, so the flag outlives this screen; nothing here clears it.
		MyPointsActivity.needsRefresh = true;
		activity.finish();
	}
}
