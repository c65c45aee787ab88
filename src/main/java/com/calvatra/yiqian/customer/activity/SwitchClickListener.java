/*
 * Acts on the gesture switch by its state when clicked. Checked, it opens HandPwdEditActivity;
 * unchecked, it calls clearHandPwd at once, without asking.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.view.View;

/**
 * HandPwdSetActivity's gesture switch: switched on, the gesture is drawn on HandPwdEditActivity (the
 * switch stays on once it is saved, onResume); switched off, the saved gesture is removed.
 */
class SwitchClickListener implements View.OnClickListener {

	private final HandPwdSetActivity activity;

	SwitchClickListener(HandPwdSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The state is read when the click arrives, so the action follows the switch as it is at
		// that moment.
		if (activity.switchButton.isChecked()) {
			activity.startActivity(new Intent(activity, HandPwdEditActivity.class));
		} else {
			activity.clearHandPwd();
		}
	}
}
