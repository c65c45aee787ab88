/*
 * Base for the single-layout list adapters. getView inflates the given layout only when no
 * recycled view is offered, then passes the view and its row to the subclass's bind. Positions
 * double as ids.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The asset and customer lists' adapters: one row layout a row, filled by bind. */
public abstract class RowAdapter<T> extends BaseAdapter {

	private final ArrayList<T> rows;
	private final LayoutInflater inflater;
	private final int layout;

	protected RowAdapter(ArrayList<T> rows, LayoutInflater inflater, int layout) {
		// The caller's list is kept by reference, not copied; after changing it, call
		// notifyDataSetChanged so the list view reads the count again.
		this.rows = rows;
		this.inflater = inflater;
		this.layout = layout;
	}

	protected abstract void bind(View view, T row);

	protected static void setText(View view, int id, CharSequence text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		bind(view, rows.get(position));
		return view;
	}
}
