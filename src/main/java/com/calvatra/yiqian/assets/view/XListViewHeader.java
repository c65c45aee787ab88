/*
 * Header whose inflated content starts at height 0 and is resized as the user pulls; the hint text
 * follows a state number.
 */
package com.calvatra.yiqian.assets.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;

/**
 * The pull-to-refresh header of {@link XListView}: its content (layout xlistview_header) shows
 * as far as it is pulled down. States: 0 normal, 1 release to refresh, 2 refreshing.
 */
public class XListViewHeader extends LinearLayout {

    private final View container;
    private final TextView hint;

    public XListViewHeader(Context context) {
        super(context);
        container = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        hint = (TextView) container.findViewById(R.id.xlistview_header_hint);
    }

    public void setVisiableHeight(int height) {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        // Negative heights are clamped, so −12 becomes 0.
        params.height = Math.max(height, 0);
        container.setLayoutParams(params);
    }

    public int getVisiableHeight() {
        // Returns the height last set in the layout params, not the measured height, so it
        // reflects that value even before a layout pass.
        return container.getLayoutParams().height;
    }

    public void setState(int state) {
        // Any state other than 0 and 1 shows the footer's loading string.
        hint.setText(state == 0 ? R.string.xlistview_header_hint_normal : state == 1 ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_footer_hint_loading);
    }
}
