/*
 * Moves MyBankCardActivity's pager to a fixed page index on each tap.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.view.View;

/**
 * A tab of MyBankCardActivity (0 bound cards, 1 activating cards): shows its page; the page-change
 * listener recolours the tabs and loads the page's list.
 */
class TabClickListener implements View.OnClickListener {

	private final MyBankCardActivity activity;
	private final int page;

	TabClickListener(MyBankCardActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Only moves the pager; the tab colours and the data load happen in the pager's change
		// listener.
		activity.cardPager.setCurrentItem(page);
	}
}
