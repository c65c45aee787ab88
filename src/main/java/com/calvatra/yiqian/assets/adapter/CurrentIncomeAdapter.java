/*
 * Feeds an expandable list from a map of category name to holdings. Each key becomes a group row,
 * and its figure is summed on every bind; each holding becomes a child row. Group order is fixed
 * once, at construction, from the map's own key iteration order, and every group or child lookup
 * goes through that snapshot back into the map.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.AssetListDTO;
import com.calvatra.yiqian.common.util.MoneyFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The current income breakdown: a group per category (layout income_group_item: name and the sum
 * of its products' income), its products as children (income_child_item: the product's ring
 * colour, name and income).
 */
public class CurrentIncomeAdapter extends BaseExpandableListAdapter {

	private final Map<String, List<AssetListDTO>> groups;
	private final List<String> names;
	private final LayoutInflater inflater;

	public CurrentIncomeAdapter(Map<String, List<AssetListDTO>> groups, LayoutInflater inflater) {
		this.groups = groups;
		// Snapshot of the keys: later changes to the map do not change the group count or order,
		// so build a new adapter when the map changes. Each key's list must be non-null, since its
		// size and elements are read directly.
		this.names = new ArrayList<String>(groups.keySet());
		this.inflater = inflater;
	}

	@Override
	public int getGroupCount() {
		return names.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(names.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return names.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(names.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are not unique across the list;
		// hasStableIds reports false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.income_group_item, parent, false);
		// The group figure is recomputed on each bind, and null profits are skipped rather than
		// failing: 1.20, null and 3.05 sum to 4.25.
		BigDecimal sum = BigDecimal.ZERO;
		for (AssetListDTO row : groups.get(names.get(groupPosition))) {
			if (row.getProfits() != null) {
				sum = sum.add(row.getProfits());
			}
		}
		((TextView) view.findViewById(R.id.income_date_item_name)).setText(names.get(groupPosition));
		((TextView) view.findViewById(R.id.income_date_item_income)).setText(MoneyFormatter.format(sum));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.income_child_item, parent, false);
		AssetListDTO row = (AssetListDTO) getChild(groupPosition, childPosition);
		// The colour is used as a packed ARGB int; an unset field is 0, which draws transparent.
		view.findViewById(R.id.income_child_color).setBackgroundColor(row.getImgAndroidColor());
		((TextView) view.findViewById(R.id.income_child_name)).setText(row.getProductName());
		((TextView) view.findViewById(R.id.income_child_income)).setText(MoneyFormatter.format(row.getProfits()));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
