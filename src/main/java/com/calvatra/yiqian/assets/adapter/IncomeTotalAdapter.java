/*
 * Binds the income rows shared by the daily total list and the single-day list, with one label
 * that falls back between product and day.
 */
package com.calvatra.yiqian.assets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.IncomeDateDTO;
import com.calvatra.yiqian.common.util.MoneyFormatter;

import java.util.ArrayList;

/**
 * The income rows (layout income_date_item): the day, or the product on a day's list, and the income.
 */
public class IncomeTotalAdapter extends RowAdapter<IncomeDateDTO> {

	public IncomeTotalAdapter(ArrayList<IncomeDateDTO> rows, LayoutInflater inflater, Activity activity) {
		super(rows, inflater, R.layout.income_date_item);
	}

	@Override
	protected void bind(View view, IncomeDateDTO row) {
		// The product name wins when present; a row whose productName is null shows its
		// incomeDate, so one layout serves both lists.
		setText(view, R.id.income_date_item_name, row.getProductName() != null ? row.getProductName() : row.getIncomeDate());
		setText(view, R.id.income_date_item_income, MoneyFormatter.format(row.getIncome()));
	}
}
