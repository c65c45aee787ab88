/*
 * A dropdown built once in the constructor. It inflates the popup layout and adds one row per text
 * to its LinearLayout, loading each row's icon URL through Universal Image Loader. Each row's
 * handler reads itemClickListener when tapped, so setItemClickListener may be called after
 * construction.
 */
package com.calvatra.yiqian.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 下拉菜单: one row per text with its icon; a tap closes it and hands the row's index (Integer)
 * to the listener.
 */
public class PopListWindow extends PopupWindow {

    private Listener<Integer> itemClickListener;

    public PopListWindow(Context context, ArrayList<String> texts, ArrayList<String> iconUrls) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_list_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable lets setOutsideTouchable take effect, so a touch
        // outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        LinearLayout list = (LinearLayout) getContentView().findViewById(R.id.pop_list_layout);
        for (int i = 0; i < texts.size(); i++) {
            View row = LayoutInflater.from(context).inflate(R.layout.pop_list_item, list, false);
            ((TextView) row.findViewById(R.id.pop_list_item_text)).setText(texts.get(i));
            // iconUrls may be null or shorter than texts. Rows with no URL or an empty one keep
            // the layout's default image; three texts with one URL load an icon only for row 0.
            String icon = iconUrls != null && i < iconUrls.size() ? iconUrls.get(i) : null;
            if (!StringUtil.isEmpty(icon)) {
                ImageLoader.getInstance().displayImage(icon, (ImageView) row.findViewById(R.id.pop_list_item_img));
            }
            // A final copy of i is made for the handler, because the changing loop variable cannot
            // be captured.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs.
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onCallback(index);
                    }
                }
            });
            list.addView(row);
        }
    }

    public void setItemClickListener(Listener<Integer> listener) {
        this.itemClickListener = listener;
    }
}
