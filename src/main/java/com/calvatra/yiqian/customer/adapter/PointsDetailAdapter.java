package com.calvatra.yiqian.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 示例币明细: one row a record of the history list, "description (status)", its date and the points
 * it moved (times, gains with a plus sign). The list is the screen's own, refilled page by page.
 */
public class PointsDetailAdapter extends BaseAdapter {

	private final ArrayList<PointsInfoDTO> list;
	private final LayoutInflater inflater;

	public PointsDetailAdapter(ArrayList<PointsInfoDTO> list, LayoutInflater inflater, Context context) {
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
			convertView = inflater.inflate(R.layout.points_detail_item, parent, false);
		}
		PointsInfoDTO row = list.get(position);
		String status = row.getPointStatus() == null ? "" : "（" + row.getPointStatus() + "）";
		((TextView) convertView.findViewById(R.id.points_item_desc)).setText(row.getHistoryDesc() + status);
		((TextView) convertView.findViewById(R.id.points_item_date)).setText(
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(row.getPointDate())));
		BigDecimal times = row.getTimes() == null ? BigDecimal.ZERO : row.getTimes();
		((TextView) convertView.findViewById(R.id.points_item_times)).setText(
				(times.signum() > 0 ? "+" : "") + times.toPlainString());
		return convertView;
	}
}
