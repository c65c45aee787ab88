/*
 * Binds the order rows of a holding screen, appending 元 to the purchase amount while the income is
 * formatted bare. The per-type subclasses only narrow the activity parameter.
 */
package com.calvatra.yiqian.assets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.ProductIncomeListDTO;
import com.calvatra.yiqian.common.util.MoneyFormatter;

import java.util.ArrayList;

/**
 * The order rows of a holding screen (layout assets_income_item): date, amount, state and income.
The holding screens set purchaseFlag, the purchase flag of the product shown last.
 */
public class ProductIncomeAdapter extends RowAdapter<ProductIncomeListDTO> {

	/**
	 * Static, so one value is shared by every instance and every screen, and whichever screen
	 * wrote it last decides it.
	 */
	public static String purchaseFlag;

	public ProductIncomeAdapter(ArrayList<ProductIncomeListDTO> rows, LayoutInflater inflater, Activity activity) {
		super(rows, inflater, R.layout.assets_income_item);
	}

	@Override
	protected void bind(View view, ProductIncomeListDTO row) {
		setText(view, R.id.income_item_date, row.getOrderDate());
		// The unit is appended after formatting, so MoneyFormatter never sees it.
		setText(view, R.id.income_item_amount, MoneyFormatter.format(row.getOrderAmount()) + "元");
		setText(view, R.id.income_item_status, row.getOrderStatus());
		setText(view, R.id.income_item_income, MoneyFormatter.format(row.getIncome()));
	}
}
