/*
 * Turns a tapped day row into the extras for IncomeDayActivity and gives that one date as both
 * ends of the range.
 */
package com.calvatra.yiqian.assets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import com.calvatra.yiqian.assets.dto.IncomeDateDTO;
import com.calvatra.yiqian.common.util.MoneyFormatter;

/**
 * A tap on a day of IncomeTotalActivity: opens that day's income (IncomeDayActivity).
 */
class IncomeTotalItemClickListener implements AdapterView.OnItemClickListener {

	private final IncomeTotalActivity activity;

	IncomeTotalItemClickListener(IncomeTotalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = parent.getItemAtPosition(position);
		// Any row that is not an IncomeDateDTO opens nothing.
		if (!(row instanceof IncomeDateDTO)) {
			return;
		}
		IncomeDateDTO day = (IncomeDateDTO) row;
		Bundle b = new Bundle();
		// beginDate and endDate hold the same day, so the range spans exactly that date, and date
		// carries it a third time.
		b.putString("beginDate", day.getIncomeDate());
		b.putString("endDate", day.getIncomeDate());
		b.putString("date", day.getIncomeDate());
		// The day's income is sent already formatted by MoneyFormatter, as a string rather than a
		// number.
		b.putString("totalIncome", MoneyFormatter.format(day.getIncome()));
		activity.startActivity(new Intent(activity, IncomeDayActivity.class).putExtras(b));
	}
}
