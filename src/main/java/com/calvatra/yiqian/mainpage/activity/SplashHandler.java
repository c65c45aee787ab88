/*
 * Main-thread handler that turns SplashActivity's delayed message codes into navigation calls on
 * that activity.
 */
package com.calvatra.yiqian.mainpage.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Opens SplashActivity's next page when its delay is over: 1000 the tabs, 1001 the guide, 1002 the
 * gesture lock.
 */
class SplashHandler extends Handler {

	private final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The delayed message can arrive after the splash has started closing; skipping it then
		// keeps a closing activity from opening another page.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1000:
			activity.goToMain();
			break;
		case 1001:
			activity.goToGuide();
			break;
		case 1002:
			activity.goToHandPwdVerify();
			break;
		// Any other code is ignored.
		default:
			break;
		}
	}
}
