/*
 * Replaces HandPwdCreateActivity with HandPwdEditActivity when clicked.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.view.View;

/**
 * HandPwdCreateActivity's "create": the gesture is drawn on HandPwdEditActivity in place of the
 * offer.
 */
class CreateClickListener implements View.OnClickListener {

	private final HandPwdCreateActivity activity;

	CreateClickListener(HandPwdCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, HandPwdEditActivity.class));
		// Finishing the offer screen means neither Back nor the editor closing returns to it.
		activity.finish();
	}
}
