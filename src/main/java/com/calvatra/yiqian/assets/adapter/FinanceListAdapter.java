/*
 * Binds a category page's holding rows: the product name as given, with holding and recent income
 * passed through MoneyFormatter and no unit suffix, unlike the order and trade rows.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.AssetListDTO;
import com.calvatra.yiqian.common.util.MoneyFormatter;

import java.util.ArrayList;

/**
 * The holdings of a category page (layout asset_list_item): product, holding and recent income.
 */
public class FinanceListAdapter extends RowAdapter<AssetListDTO> {

	public FinanceListAdapter(ArrayList<AssetListDTO> rows, LayoutInflater inflater) {
		super(rows, inflater, R.layout.asset_list_item);
	}

	/**
	 * Every field is written on each call because RowAdapter hands back recycled row views that
	 * still show the previous row.
	 */
	@Override
	protected void bind(View view, AssetListDTO row) {
		setText(view, R.id.asset_item_name, row.getProductName());
		setText(view, R.id.asset_item_total, MoneyFormatter.format(row.getTotalAsset()));
		setText(view, R.id.asset_item_income, MoneyFormatter.format(row.getRecentIncome()));
	}
}
