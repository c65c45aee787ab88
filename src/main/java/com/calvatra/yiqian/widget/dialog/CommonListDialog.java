/*
 * Builds a plain AlertDialog that lists the given strings and has a cancel button. create copies
 * the items into an array at that moment, so later changes to the list do not reach a dialog
 * already built.
 */
package com.calvatra.yiqian.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.Listener;

import java.util.List;

/**
 * 选项列表弹窗: a tap hands the chosen index (Integer) to the listener.
 */
public class CommonListDialog {

    public static class Builder {
        private final Context context;
        private final List<String> items;
        private Listener<Integer> listener;

        public Builder(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * The anonymous handler reads this field when a row is tapped, so a listener set after
         * create still receives taps. Without one, a tap only closes the dialog.
         */
        public Builder setOnItemListner(Listener<Integer> listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            return new AlertDialog.Builder(context)
                    .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onCallback(which);
                            }
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .create();
        }
    }
}
