/*
 * Each start button gets its own listener holding its index into the pension list and the button
 * itself.
 */
package com.calvatra.yiqian.product.activity;

import android.view.View;
import android.widget.Button;

/**
 * One of BuyPensionActivity's pension start buttons: it alone becomes selected, its product is the
 * one bought, and the pension is asked for anew.
 */
class PensionYearClickListener implements View.OnClickListener {

	private final BuyPensionActivity activity;
	private final int index;
	private final Button button;

	PensionYearClickListener(BuyPensionActivity activity, int index, Button button) {
		this.activity = activity;
		this.index = index;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// Every child of yearLayout is cleared first, so only the tapped button ends up selected.
		for (int i = 0; i < activity.yearLayout.getChildCount(); i++) {
			activity.yearLayout.getChildAt(i).setSelected(false);
		}
		button.setSelected(true);
		// index must be valid for getPensionList; for example index 2 picks the third entry's
		// product code.
		activity.productCode = activity.pensionInfo.getPensionList().get(index).getProduct_code();
		activity.requestPensionAmount();
	}
}
