/*
 * Runnable that reposts itself every second on countdownHandler until countdownSeconds reaches
 * zero.
 */
package com.calvatra.yiqian.customer.activity;

/**
 * 验证码倒计时 of ChangeAuthActivity: the code button counts countdownSeconds down once a second and then can send
 * again.
 */
class ChangeAuthCountdownRunnable implements Runnable {

	private final ChangeAuthActivity activity;

	ChangeAuthCountdownRunnable(ChangeAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Starting at 60, the button reads 60 down to 1 across 60 runs, and the 61st run takes the
		// else branch.
		if (activity.countdownSeconds > 0) {
			activity.getCodeView.setText(activity.countdownSeconds + "秒后重发");
			activity.countdownSeconds--;
			activity.countdownHandler.postDelayed(this, 1000);
		} else {
			// Resetting to 60 gives the next request a full countdown; this is the only place the
			// button becomes clickable again.
			activity.countdownSeconds = 60;
			activity.getCodeView.setText("获取验证码");
			activity.getCodeView.setClickable(true);
		}
	}
}
