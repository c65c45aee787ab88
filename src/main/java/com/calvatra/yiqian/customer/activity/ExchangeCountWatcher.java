/*
 * Recomputes the points needed each time the count field changes, from pointsInfo's times, which
 * must already be set; GiftInfoCallback assigns it before watchExchangeCount.
 */
package com.calvatra.yiqian.customer.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;

/**
 * MyPointsJifenbaoActivity's count field: the points a count takes, times points an Alipay point
 * (amount), shown as it is typed; a field that is no count shows nothing.
 */
class ExchangeCountWatcher implements TextWatcher {

	private final MyPointsJifenbaoActivity activity;

	ExchangeCountWatcher(MyPointsJifenbaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String count = s.toString().trim();
		// One to nine digits after trimming: empty input, signs, decimals and longer input clear
		// amount; "0" passes and yields "0".
		if (!count.matches("\\d{1,9}")) {
			activity.amount = null;
			activity.usePointsView.setText("");
			return;
		}
		activity.exchangeAmount = activity.pointsInfo.getTimes().multiply(new BigDecimal(count));
		// exchangeAmount keeps the exact product, amount the figure rounded away from zero: times
		// 2.5 and count 3 give 7.5, shown as "8".
		activity.amount = activity.exchangeAmount.setScale(0, BigDecimal.ROUND_UP).toPlainString();
		activity.usePointsView.setText(activity.amount);
	}
}
