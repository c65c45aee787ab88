/*
 * Extends ListView with pull-down-to-refresh through a header and pull-up-to-load through a
 * footer. While the first row is visible, vertical drags grow the header's visible height; while
 * the last row is visible, they grow the footer's bottom margin. On release past a threshold, the
 * list calls the listener's onRefresh or onLoadMore, then a Scroller animates the header or footer
 * back and computeScroll applies each frame. The owner must call stopRefresh or stopLoadMore when
 * the work ends. The list registers itself as the scroll listener, records the item count, and
 * forwards events to any listener the caller sets.
 */
package com.calvatra.yiqian.assets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.calvatra.yiqian.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no previous touch position; it is reset on every up or cancel.
     */
    private float lastY = -1;
    private Scroller scroller;
    private AbsListView.OnScrollListener scrollListener;
    private XListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean isRefreshing = false;
    private boolean isLoadingMore;
    public XListViewHeader header;
    public XListViewFooter footer;
    public RelativeLayout headerContent;
    /**
     * Package-visible and only read in this class. It is the pull distance past which a release
     * refreshes, and the height the header rests at while a refresh runs.
     */
    int headerHeight;
    public XListViewSpacer headerSpacer;
    private TextView headerTime;
    private int totalItemCount;
    /**
     * Tells computeScroll whether the running Scroller drives the header height or the footer
     * margin.
     */
    private int scrollBackMode;
    private boolean footerAdded = false;

    private final static int SCROLL_DURATION = 400;
    private final static int PULL_LOAD_THRESHOLD = 50;
    private final static int SCROLL_BACK_HEADER = 0;
    private final static int SCROLL_BACK_FOOTER = 1;
    private final static float OFFSET_RADIO = 1.8f;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public XListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }


    private void init(Context context) {
        gestureDetector = new GestureDetector(new XGestureListener(this));
        setFadingEdgeLength(0);
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registered through super because the overridden setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);

        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The header and spacer take positions 0 and 1, so a first visible position of 0 means the
        // header row is on screen.
        addHeaderView(header);

        headerSpacer = new XListViewSpacer(context);
        addHeaderView(headerSpacer);

        // Created here but added to the list only by the first setAdapter call.
        footer = new XListViewFooter(context);

        header.getViewTreeObserver().addOnGlobalLayoutListener(new XListViewLayoutListener(this));
    }

    public void setAdapter(ListAdapter listAdapter) {
        // Added once, before the adapter is set, because older Android versions require footer
        // views to be added before setAdapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(listAdapter);
    }

    /**
     * Only hides the header content. Pulling still stretches the header, but a release cannot
     * start a refresh.
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        pullRefreshEnabled = pullRefreshEnable;
        if (!pullRefreshEnabled)
            headerContent.setVisibility(View.INVISIBLE);
        else
            headerContent.setVisibility(View.VISIBLE);
    }

    /**
     * Enabling also clears isLoadingMore and attaches a click listener built on this list, so
     * tapping the footer can trigger a load.
     */
    public void setPullLoadEnable(boolean pullLoadEnable) {
        pullLoadEnabled = pullLoadEnable;
        if (!pullLoadEnabled) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            isLoadingMore = false;
            footer.show();
            footer.setState(0); // 普通状态
            footer.setOnClickListener(new XListViewPullListener(this));
        }
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running. With isRefreshing now false, resetHeaderHeight
        // animates the header back to 0.
        if (isRefreshing) {
            isRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (isLoadingMore) {
            isLoadingMore = false;
            footer.setState(0); // 普通状态
        }
    }

    public void setLoadFinished() {
        // Disables loading first, which hides the footer, then sets the finished state on it.
        setPullLoadEnable(false);
        footer.setState(3); // 加载完毕
    }

    public void setLoadError() {
        footer.setState(4); // 加载出错
    }

    public void setRefreshTime(String s) {
        headerTime.setText(s);
    }

    private void notifyOnXScroll() {
        // Only fires when the caller's listener is also an XScrollListener.
        if (scrollListener instanceof XScrollListener) {
            XScrollListener xscrollListener = (XScrollListener) scrollListener;
            xscrollListener.onXScrolling(this);
        }
    }

    /**
     * Example: with headerHeight 60 and 50 px visible, a 36 px raw drag arrives as 20, the height
     * becomes 70, and the state switches to release-to-refresh. setSelection(0) keeps the list
     * pinned at the top while the header grows.
     */
    private void updateHeader(float delta) {
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (pullRefreshEnabled && !isRefreshing) {
            if (header.getVisiableHeight() > headerHeight) {
                header.setState(1); // 松开即可刷新
            } else {
                header.setState(0); // 普通状态
            }
        }
        setSelection(0);
    }

    /**
     * Nothing happens at 0 px, or when refreshing at or below headerHeight. Refreshing at 90 px
     * with headerHeight 60 scrolls back by 30 px to rest at 60. Otherwise the header animates to 0
     * over 400 ms.
     */
    private void resetHeaderHeight() {
        int visibleHeight = header.getVisiableHeight();
        if (visibleHeight == 0) return;
        if (isRefreshing && visibleHeight <= headerHeight) return;
        int targetHeight = 0;
        if (isRefreshing && visibleHeight > headerHeight) {
            targetHeight = headerHeight;
        }
        scrollBackMode = SCROLL_BACK_HEADER;
        scroller.startScroll(0, visibleHeight, 0,
                targetHeight - visibleHeight, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooter(float delta) {
        // Dragging upward grows the margin. Past 50 px the state changes to release-to-load.
        int i = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !isLoadingMore) {
            if (i > PULL_LOAD_THRESHOLD) {
                footer.setState(1); // 松开即可加载
            } else {
                footer.setState(0); // 普通状态
            }
        }
        footer.setBottomMargin(i);
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBackMode = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * Sets the flag and loading state before calling the listener, so the listener may call
     * stopLoadMore right away.
     */
    final void startLoadMore() {
        isLoadingMore = true;
        footer.setState(2); // 加载中
        if (listener != null)
            listener.onLoadMore();
    }

    public void disableLoadMore() {
        setPullLoadEnable(false);
        footer.setClickable(false);
    }

    public void enableLoadMore() {
        setPullLoadEnable(true);
        footer.setClickable(true);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // If the down event was never seen, the first event seeds lastY so the first move has no
        // jump.
        if (lastY == -1) {
            lastY = motionEvent.getRawY();
        }
        // 0 is ACTION_DOWN and 2 is ACTION_MOVE. Every other raw action value, including up and
        // cancel, falls to default.
        switch (motionEvent.getAction()) {
            case 0:
                lastY = motionEvent.getRawY();
                break;
            case 2:
                float delta = motionEvent.getRawY() - lastY;
                lastY = motionEvent.getRawY();
                // A drag is handled by the header only when the header row is visible and either
                // the header is already open or the drag is downward. Dividing by 1.8 adds
                // resistance, so a 90 px drag opens the header by 50 px.
                if (getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || delta > 0)) {
                    updateHeader(delta / 1.8F);
                    notifyOnXScroll();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || delta < 0))
                    updateFooter(-delta / 1.8F);
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // On release, a refresh starts only if the header was pulled past
                    // headerHeight. The header is reset either way.
                    if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight) {
                        isRefreshing = true;
                        header.setState(2); // 刷新中
                        if (listener != null)
                            listener.onRefresh();
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // A load starts only when loading is enabled, none is running, and the margin
                    // exceeds 50.
                    if (pullLoadEnabled && !isLoadingMore
                            && footer.getBottomMargin() > PULL_LOAD_THRESHOLD) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Always passed on, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Each frame applies the Scroller's current value to the target chosen by scrollBackMode.
     * postInvalidate keeps frames coming until the Scroller finishes.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBackMode == SCROLL_BACK_HEADER)
                header.setVisiableHeight(scroller.getCurrY());
            else
                footer.setBottomMargin(scroller.getCurrY());
            postInvalidate();
            notifyOnXScroll();
        }
        super.computeScroll();
    }

    /**
     * Stores the listener instead of registering it, because this list stays the registered
     * listener and forwards each event.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(absListView, i);
    }

    /**
     * k is the total item count, including header and footer rows. It is kept for the last-visible
     * checks in onTouchEvent.
     */
    public void onScroll(AbsListView absListView, int i, int j, int k) {
        totalItemCount = k;
        if (scrollListener != null)
            scrollListener.onScroll(absListView, i, j, k);
    }

    public void setXListViewListener(XListViewListener xlistviewListener) {
        listener = xlistviewListener;
    }

    /*
     * 给我们的ListView添加手势处理
     */
    private GestureDetector gestureDetector;

    /**
     * Because && short-circuits, the gesture detector sees an event only when ListView would
     * intercept it. Interception then needs both to return true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
