/*
 * Blank View with no drawing of its own; hide sets it to GONE, so it no longer takes any space.
 */
package com.calvatra.yiqian.assets.view;

import android.content.Context;
import android.view.View;

/** The empty row that {@link XListView} keeps under its header; hide() takes it away. */
public class XListViewSpacer extends View {

    public XListViewSpacer(Context context) {
        super(context);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
