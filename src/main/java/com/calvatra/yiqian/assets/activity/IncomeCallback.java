/*
 * Reuses PolicyDetailCallback's reply handling unchanged, giving it OrderToulianActivity's
 * thirdLayout as the row to hide after a successful reply.
 */
package com.calvatra.yiqian.assets.activity;

/**
 * Reply to OrderToulianActivity's revisit confirmation: the revisit row goes away.
 */
class IncomeCallback extends PolicyDetailCallback {

	IncomeCallback(OrderToulianActivity activity) {
		super(activity, activity.thirdLayout);
	}
}
