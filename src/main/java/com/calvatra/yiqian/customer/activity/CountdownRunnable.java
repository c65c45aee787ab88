/*
 * Drives RegistActivity's resend countdown by rescheduling itself on activity.handler every 1000
 * ms while countdownSeconds is positive.
 */
package com.calvatra.yiqian.customer.activity;

/**
 * 获取验证码倒计时 of RegistActivity: the code button counts countdownSeconds down once a second and
 * then can send again.
 */
class CountdownRunnable implements Runnable {

	private final RegistActivity activity;

	CountdownRunnable(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.countdownSeconds > 0) {
			activity.getCodeButton.setText(activity.countdownSeconds + "秒后重发");
			activity.countdownSeconds--;
			activity.handler.postDelayed(this, 1000);
		} else {
			// Starting from 60, the button shows 60 down to 1 over about a minute; resetting to 60
			// here readies the next request.
			activity.countdownSeconds = 60;
			activity.getCodeButton.setText("获取验证码");
			activity.getCodeButton.setClickable(true);
		}
	}
}
