/*
 * Binds one points history record per row of points_detail_item: description with status, date and
 * signed amount. The rows come from the list given to RowAdapter, and the context argument is not
 * used.
 */
package com.calvatra.yiqian.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.RowAdapter;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 示例币明细: one row a record of the history list, "description (status)", its date and the points
 * it moved (times, gains with a plus sign).
 */
public class PointsDetailAdapter extends RowAdapter<PointsInfoDTO> {

	public PointsDetailAdapter(ArrayList<PointsInfoDTO> list, LayoutInflater inflater, Context context) {
		super(list, inflater, R.layout.points_detail_item);
	}

	@Override
	protected void bind(View view, PointsInfoDTO row) {
		// A null status adds nothing; otherwise it is wrapped in full-width parentheses after the
		// description.
		String status = row.getPointStatus() == null ? "" : "（" + row.getPointStatus() + "）";
		((TextView) view.findViewById(R.id.points_item_desc)).setText(row.getHistoryDesc() + status);
		((TextView) view.findViewById(R.id.points_item_date)).setText(
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(row.getPointDate())));
		// A null amount shows as 0. Only a positive value gets a plus sign, and a negative one
		// keeps its own minus; toPlainString writes 1E+2 as "100", not in exponent form.
		BigDecimal times = row.getTimes() == null ? BigDecimal.ZERO : row.getTimes();
		((TextView) view.findViewById(R.id.points_item_times)).setText(
				(times.signum() > 0 ? "+" : "") + times.toPlainString());
	}
}
