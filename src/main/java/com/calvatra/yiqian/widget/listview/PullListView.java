/*
 * XListView under another name. It exposes the superclass's header, footer and header spacer
 * through public fields, and renames the listener interface and the call that switches loading
 * more back on, so callers using these names drive the same pull list.
 */
package com.calvatra.yiqian.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.calvatra.yiqian.assets.view.XListView;
import com.calvatra.yiqian.assets.view.XListViewFooter;
import com.calvatra.yiqian.assets.view.XListViewHeader;
import com.calvatra.yiqian.assets.view.XListViewListener;
import com.calvatra.yiqian.assets.view.XListViewSpacer;

/**
 * Version A's name of version B's {@link XListView} (the same pull-down/pull-up list), with the
 * member names that version A's screens call.
 */
public class PullListView extends XListView {

    /** Version A's name of {@link XListViewListener}. */
    public interface IXListViewListener extends XListViewListener {
    }

    public XListViewHeader mHeaderView;
    public XListViewFooter mFooterView;
    public XListViewSpacer mXViewPager;

    public PullListView(Context context) {
        super(context);
        init();
    }

    public PullListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        // This runs after the superclass constructor has set header, footer and headerSpacer. The
        // fields copy those references once, so a later replacement in the superclass is not seen
        // here.
        mHeaderView = header;
        mFooterView = footer;
        mXViewPager = headerSpacer;
    }

    /** Loading more is on again (after a full page). */
    public void restartLoadMore() {
        // Only forwards to enableLoadMore.
        enableLoadMore();
    }
}
