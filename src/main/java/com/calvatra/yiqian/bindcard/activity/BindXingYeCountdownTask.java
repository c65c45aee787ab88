/*
 * Runs on activity.handler and posts itself every second until maxSeconds reaches 0.
 */
package com.calvatra.yiqian.bindcard.activity;

/**
 * 兴业验证码倒计时 of BindXingYeActivity: counts maxSeconds down once a second on the timer label,
 * which at 0 reads "重新发送" and becomes clickable to ask for a new code.
 */
class BindXingYeCountdownTask implements Runnable {

	private final BindXingYeActivity activity;

	BindXingYeCountdownTask(BindXingYeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Lowers the count before showing it, so from 60 the first tick shows 59, and the tick
		// that reaches 0 offers the resend.
		activity.maxSeconds--;
		if (activity.maxSeconds > 0) {
			activity.timerView.setText(activity.maxSeconds + "秒");
			activity.handler.postDelayed(this, 1000);
		} else {
			activity.timerView.setText("重新发送");
			activity.timerView.setClickable(true);
		}
	}
}
