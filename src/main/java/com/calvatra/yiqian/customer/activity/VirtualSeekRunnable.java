/*
 * Fills the principal bar step by step: each run adds one to virtualOffset, sets it as the bar's
 * progress and posts itself again after 10 ms, until virtualOffset reaches virtualProgress.
 */
package com.calvatra.yiqian.customer.activity;

/**
 * MyVirtualActivity's principal bar: moves it one percent every 10 ms up to the share used
 * (virtualProgress); IncomeSeekRunnable does the same for the income bar.
 */
class VirtualSeekRunnable implements Runnable {

	private final MyVirtualActivity activity;

	VirtualSeekRunnable(MyVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Once virtualOffset reaches virtualProgress, the run stops reposting and the animation
		// ends; a target of 30 from 0 takes 30 runs, about 300 ms.
		if (activity.virtualOffset < activity.virtualProgress) {
			activity.virtualOffset++;
			activity.virtualSeekBar.setProgress(activity.virtualOffset);
			activity.virtualHandler.postDelayed(this, 10);
		}
	}
}
