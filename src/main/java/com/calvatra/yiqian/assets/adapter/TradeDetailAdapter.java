/*
 * Binds the trade history rows. Purchases and surrenders share one layout, and only the amount is
 * formatted, with 元 appended.
 */
package com.calvatra.yiqian.assets.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.TradeDetailDTO;
import com.calvatra.yiqian.common.util.MoneyFormatter;

import java.util.ArrayList;

/**
 * The trade history rows (layout trade_detail_item): product, time, amount and state.
 */
public class TradeDetailAdapter extends RowAdapter<TradeDetailDTO> {

	public TradeDetailAdapter(ArrayList<TradeDetailDTO> rows, LayoutInflater inflater, Activity activity) {
		super(rows, inflater, R.layout.trade_detail_item);
	}

	@Override
	protected void bind(View view, TradeDetailDTO row) {
		// Recycled views are overwritten field by field, so all four fields must be set on every
		// bind, even when a value is null.
		setText(view, R.id.trade_item_name, row.getProductName());
		setText(view, R.id.trade_item_date, row.getTradeDate());
		setText(view, R.id.trade_item_amount, MoneyFormatter.format(row.getTradeAmount()) + "元");
		setText(view, R.id.trade_item_status, row.getTradeStatus());
	}
}
