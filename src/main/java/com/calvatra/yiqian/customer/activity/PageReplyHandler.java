/*
 * Applies one page of a paged list reply to rows and an adapter owned by the host; subclasses say
 * which page was asked for, how to step back and what to wire on page 1.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.view.XListView;
import com.calvatra.yiqian.common.activity.ReplyHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a paged list request of 10 rows a page {resultCode, resultMessage, responseObject: the
 * rows T as JSON text} (points history, privilege records): page 1 replaces the rows and wires
 * pulling and loading (firstPageShown), later pages add theirs; no rows at all shows the no-data
 * image, a page of fewer than 10 ends loading more. A page that fails is asked for again by the
 * next pull.
 */
abstract class PageReplyHandler<T> extends ReplyHandler<Context> {

	private final XListView listView;
	/**
	 * The host's own list, changed in place; the adapter must read from it for
	 * notifyDataSetChanged to show the change.
	 */
	private final ArrayList<T> rows;
	private final BaseAdapter adapter;
	private final View emptyView;
	private final Class<T> type;

	PageReplyHandler(Context context, XListView listView, ArrayList<T> rows, BaseAdapter adapter,
			View emptyView, Class<T> type) {
		super(context);
		this.listView = listView;
		this.rows = rows;
		this.adapter = adapter;
		this.emptyView = emptyView;
		this.type = type;
	}

	/** The page asked for, from 1. */
	abstract int page();

	/** Steps the host's page back after a failed page. */
	abstract void pageFailed();

	/** Called when page 1 is shown. */
	abstract void firstPageShown();

	@Override
	protected void onReply(JSONObject reply) {
		// Both are stopped, whichever gesture started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
		List<T> page = JSON.parseArray(reply.getString("responseObject"), type);
		if (page() == 1) {
			rows.clear();
			firstPageShown();
		}
		rows.addAll(page);
		adapter.notifyDataSetChanged();
		// Tested on all rows, not this page: an empty page 3 keeps the list and hides the image.
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		// With 25 rows the pages hold 10, 10 and 5, and the third ends loading; with exactly 20, a
		// third, empty page ends it.
		if (page.size() < 10) {
			listView.setLoadFinished();
		} else {
			listView.setPullLoadEnable(true);
		}
	}

	@Override
	protected void onRefused(String message) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Page 1 is never stepped back, so a failed refresh leaves the page at 1.
		if (page() > 1) {
			pageFailed();
		}
		listView.setLoadError();
		super.onRefused(message);
	}
}
