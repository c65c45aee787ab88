/*
 * Moves the income label with the bar's thumb through VirtualSeekListener.follow and keeps the
 * position it returns.
 */
package com.calvatra.yiqian.customer.activity;

import android.widget.SeekBar;

/**
 * MyVirtualActivity's income bar: its label (incomeMoveLabel) follows the thumb as
 * VirtualSeekListener's does.
 */
class IncomeSeekListener extends VirtualSeekListener {

	IncomeSeekListener(MyVirtualActivity activity) {
		super(activity);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so the programmatic steps of IncomeSeekRunnable move the label too.
		activity.incomeSeekPosition = follow(seekBar, activity.incomeMoveLabel, activity.incomeTextLayout);
	}
}
