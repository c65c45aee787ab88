/*
 * Self-reposting runnable on BuyXingYeActivity's handler. Each run counts maxTime down by one and
 * shows it; it reposts while time is left, and at zero makes the confirm button clickable again as
 * a buy-again prompt.
 */
package com.calvatra.yiqian.product.activity;

/**
 * Counts down BuyXingYeActivity's SMS code time once a second; at 0 the code has run out and the
 * button offers to buy again.
 */
class CountdownRunnable implements Runnable {

	private final BuyXingYeActivity activity;

	CountdownRunnable(BuyXingYeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Decremented before display: a start value of 60 first shows 59秒.
		activity.maxTime--;
		activity.timeView.setText(activity.maxTime + "秒");
		if (activity.maxTime > 0) {
			// Reposting is what keeps the countdown going; handler.removeCallbacks with this same
			// runnable stops it.
			activity.handler.postDelayed(this, 1000);
			return;
		}
		activity.tipView.setText("验证码已失效");
		activity.confirmButton.setText("重新购买");
		activity.confirmButton.setClickable(true);
	}
}
