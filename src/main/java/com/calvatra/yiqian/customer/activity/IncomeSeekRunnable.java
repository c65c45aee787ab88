/*
 * Animates the income bar by raising incomeOffset one step per run and reposting itself after 10
 * ms.
 */
package com.calvatra.yiqian.customer.activity;

/**
 * MyVirtualActivity's income bar: moves it one percent every 10 ms up to the share still to come
 * (incomeProgress).
 */
class IncomeSeekRunnable implements Runnable {

	private final MyVirtualActivity activity;

	IncomeSeekRunnable(MyVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Stops once incomeOffset reaches incomeProgress: from 0 to 40 takes 40 runs; the offset
		// is never reset here.
		if (activity.incomeOffset < activity.incomeProgress) {
			activity.incomeOffset++;
			activity.incomeSeekBar.setProgress(activity.incomeOffset);
			activity.incomeHandler.postDelayed(this, 10);
		}
	}
}
