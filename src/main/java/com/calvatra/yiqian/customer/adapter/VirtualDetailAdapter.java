package com.calvatra.yiqian.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.customer.dto.VirtualDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 特权本金交易明细: one row a record, what it was (text), its date and the amount in yuan. The list
 * is the screen's own, refilled page by page.
 */
public class VirtualDetailAdapter extends BaseAdapter {

	private final ArrayList<VirtualDTO> list;
	private final LayoutInflater inflater;

	public VirtualDetailAdapter(ArrayList<VirtualDTO> list, LayoutInflater inflater, Context context) {
		this.list = list;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.virtual_detail_item, parent, false);
		}
		VirtualDTO row = list.get(position);
		((TextView) convertView.findViewById(R.id.virtual_item_text)).setText(row.getText());
		((TextView) convertView.findViewById(R.id.virtual_item_date)).setText(
				new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(row.getTradeDate())));
		BigDecimal amount = row.getTradeAmount() == null ? BigDecimal.ZERO : row.getTradeAmount();
		((TextView) convertView.findViewById(R.id.virtual_item_amount)).setText(MoneyFormatter.format(amount) + "元");
		return convertView;
	}
}
