/*
 * Holds one row to hide and hides it when a reply arrives, then shows a confirmation toast. The
 * one-argument constructor takes OrderInsuranceActivity's thirdLayout. The two-argument one lets
 * IncomeCallback supply any activity and row.
 */
package com.calvatra.yiqian.assets.activity;

import android.app.Activity;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to OrderInsuranceActivity's revisit confirmation (and, as IncomeCallback, to
 * OrderToulianActivity's): the revisit row goes away.
 */
class PolicyDetailCallback extends ReplyHandler<Activity> {

	/**
	 * Fixed at construction, so each callback always hides the row it was built with.
	 */
	private final View revisitRow;

	PolicyDetailCallback(OrderInsuranceActivity activity) {
		this(activity, activity.thirdLayout);
	}

	PolicyDetailCallback(Activity activity, View revisitRow) {
		super(activity);
		this.revisitRow = revisitRow;
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Only a successful reply hides the row. This class does not override onRefused, so a
		// refusal does not touch the row here.
		revisitRow.setVisibility(View.GONE);
		AndroidUtil.showToast(activity, "回访确认成功");
	}
}
