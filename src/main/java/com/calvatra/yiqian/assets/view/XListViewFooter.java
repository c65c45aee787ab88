/*
 * Footer view wrapping an inflated layout. Callers set its hint text by state number and its pull
 * distance through the content's bottom margin.
 */
package com.calvatra.yiqian.assets.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;

/**
 * The load-more footer of {@link XListView} (layout xlistview_footer); pulling up widens its
 * bottom margin. States: 0 normal, 1 release to load, 2 loading, 3 all loaded, 4 load failed.
 */
public class XListViewFooter extends LinearLayout {

    /**
     * Indexed by state, so this order must match the state numbers 0 to 4.
     */
    private static final int[] HINTS = {R.string.xlistview_footer_hint_normal, R.string.xlistview_footer_hint_ready,
            R.string.xlistview_footer_hint_loading, R.string.xlistview_footer_hint_finished,
            R.string.xlistview_footer_hint_error};

    private final View content;
    private final TextView hint;

    public XListViewFooter(Context context) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(layout);
        content = layout.findViewById(R.id.xlistview_footer_content);
        hint = (TextView) layout.findViewById(R.id.xlistview_footer_hint);
    }

    public void setState(int state) {
        // A state outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        hint.setText(HINTS[state]);
    }

    public void loading() {
        setState(2);
    }

    public void normal() {
        setState(0);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int margin) {
        // Negative margins are ignored, which leaves the last value in place rather than clamping
        // it to 0.
        if (margin < 0) {
            return;
        }
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.bottomMargin = margin;
        content.setLayoutParams(params);
    }

    public void hide() {
        // Only the inner content is hidden, so the footer itself keeps its place in the list;
        // show() brings the content back.
        content.setVisibility(View.GONE);
    }

    public void show() {
        content.setVisibility(View.VISIBLE);
    }
}
