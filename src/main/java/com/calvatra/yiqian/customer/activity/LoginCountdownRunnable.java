package com.calvatra.yiqian.customer.activity;

/**
 * 短信验证码倒计时 of LoginActivity: the code button counts countdownSeconds down once a second and
 * then can send again.
 */
class LoginCountdownRunnable implements Runnable {

	private final LoginActivity activity;

	LoginCountdownRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.countdownSeconds > 0) {
			activity.getCodeButton.setText(activity.countdownSeconds + "秒后重发");
			activity.countdownSeconds--;
			activity.handler.postDelayed(this, 1000);
		} else {
			activity.countdownSeconds = 60;
			activity.getCodeButton.setText("获取验证码");
			activity.getCodeButton.setClickable(true);
		}
	}
}
