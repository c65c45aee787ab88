/*
 * Binds one privilege principal record per row of virtual_detail_item: its text, its trade date
 * and its amount with 元 after it. The context argument is not used.
 */
package com.calvatra.yiqian.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.RowAdapter;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.customer.dto.VirtualDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 特权本金交易明细: one row a record, what it was (text), its date and the amount in yuan.
 */
public class VirtualDetailAdapter extends RowAdapter<VirtualDTO> {

	public VirtualDetailAdapter(ArrayList<VirtualDTO> list, LayoutInflater inflater, Context context) {
		super(list, inflater, R.layout.virtual_detail_item);
	}

	@Override
	protected void bind(View view, VirtualDTO row) {
		((TextView) view.findViewById(R.id.virtual_item_text)).setText(row.getText());
		((TextView) view.findViewById(R.id.virtual_item_date)).setText(
				new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(row.getTradeDate())));
		((TextView) view.findViewById(R.id.virtual_item_amount)).setText(MoneyFormatter.format(row.getTradeAmount()) + "元");
	}
}
