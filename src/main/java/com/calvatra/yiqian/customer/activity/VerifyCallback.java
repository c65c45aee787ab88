/*
 * Handles the results of the gesture check on HandPwdVerifyActivity. A match finishes the screen,
 * first opening MainTabActivity when the static fromVerifyFlag is 1. A miss lowers the activity's
 * maxAttempts and either shows how many are left or logs the user out.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;

import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.widget.hand.HandDrawline;

/**
 * 手势校验: the right pattern opens the tabs when the splash sent the user here (fromVerifyFlag 1,
 * which is then spent) and else goes back to the screen beneath; each wrong one counts down maxAttempts, and at none
 * left the user is logged out to the login screen as with "forgot".
 */
class VerifyCallback implements HandDrawline.GestureCallBack {

	private final HandPwdVerifyActivity activity;

	VerifyCallback(HandPwdVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGestureCodeInput(String inputCode) {
	}

	@Override
	public void checkedSuccess() {
		// fromVerifyFlag is static, so it is shared by every verify screen and lasts beyond this
		// activity.
		if (HandPwdVerifyActivity.fromVerifyFlag == 1) {
			// The flag is cleared before the tabs open, so a later check only finishes the screen.
			HandPwdVerifyActivity.fromVerifyFlag = 0;
			activity.startActivity(new Intent(activity, MainTabActivity.class));
		}
		activity.finish();
	}

	@Override
	public void checkedFail() {
		// The count is lowered before the test; from 3, the first miss shows 2, and the third
		// reaches 0 and logs out.
		activity.maxAttempts--;
		if (activity.maxAttempts > 0) {
			activity.tipView.setText("密码错误，还可以再输入" + activity.maxAttempts + "次");
			// The drawn lines are cleared, with 500 passed to clearDrawlineState, so the next try
			// starts on an empty pad.
			activity.handLockView.clearDrawlineState(500);
		} else {
			activity.logoutToLogin();
		}
	}
}
