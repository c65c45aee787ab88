/*
 * Runs on activity.handler and posts itself every second while the count is above 0.
 */
package com.calvatra.yiqian.bindcard.activity;

/**
 * 短信验证码倒计时 of PayPwdForgetActivity: the code button counts countdownSeconds down once a
 * second and then can send again.
 */
class CountdownTask implements Runnable {

	private final PayPwdForgetActivity activity;

	CountdownTask(PayPwdForgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Shows, then lowers, so 60 displays 60 down to 1 before the reset.
		if (activity.countdownSeconds > 0) {
			activity.sendCodeButton.setText(activity.countdownSeconds + "秒后重发");
			activity.countdownSeconds--;
			activity.handler.postDelayed(this, 1000);
		} else {
			// Resetting to 60 readies the next request; the button is clickable again only here.
			activity.countdownSeconds = 60;
			activity.sendCodeButton.setText("获取验证码");
			activity.sendCodeButton.setClickable(true);
		}
	}
}
