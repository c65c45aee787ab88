package com.calvatra.yiqian.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list of the screen's own rows (refilled page by page), each shown in a row layout by bind.
 */
abstract class RowAdapter<T> extends BaseAdapter {

	private final ArrayList<T> list;
	private final LayoutInflater inflater;
	private final int layout;

	RowAdapter(ArrayList<T> list, LayoutInflater inflater, int layout) {
		this.list = list;
		this.inflater = inflater;
		this.layout = layout;
	}

	/** Shows row in view, an inflated or recycled row layout. */
	abstract void bind(View view, T row);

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
			convertView = inflater.inflate(layout, parent, false);
		}
		bind(convertView, list.get(position));
		return convertView;
	}
}
