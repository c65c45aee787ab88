/*
 * A multi-select dialog of message categories built through its Builder. create maps each
 * MessageTypeDTO to its show text for a multiple-choice ArrayAdapter. On confirm, the ListView's
 * checked positions are read back as indexes into the same data list. The builder holds that list
 * by reference and uses it for both the names and the bound of the confirm scan, so it should keep
 * its size while the dialog is open.
 */
package com.calvatra.yiqian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.MesssageSettingListner;
import com.calvatra.yiqian.dto.MessageTypeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息类别多选弹窗: the categories' names to tick, cancel and confirm. Confirm hands the dialog, the
 * ticked positions (List of Integer) and the button to its listener, which dismisses the dialog;
 * cancel calls its listener and dismisses it.
 */
public class MessageTypeDeleteDialog extends Dialog {

    /**
     * The constructor is private, and the title bar is removed before setContentView because the
     * window requires that order.
     */
    private MessageTypeDeleteDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_type_delete);
    }

    public static class Builder {
        private final Context context;
        /**
         * Starts as an empty list so create works without setData. setData ignores null and keeps
         * the list it already has.
         */
        private List<MessageTypeDTO> data = new ArrayList<MessageTypeDTO>();
        private String title;
        private String positiveText;
        private String negativeText;
        private MesssageSettingListner positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<MessageTypeDTO> data) {
            if (data != null) {
                this.data = data;
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, MesssageSettingListner listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public MessageTypeDeleteDialog create() {
            final MessageTypeDeleteDialog dialog = new MessageTypeDeleteDialog(context);
            ((TextView) dialog.findViewById(R.id.dialog_message_type_title)).setText(title);
            // final so the confirm handler can read the checked positions when it is tapped.
            final ListView list = (ListView) dialog.findViewById(R.id.dialog_message_type_list);
            List<String> names = new ArrayList<String>();
            for (MessageTypeDTO type : data) {
                names.add(type.getShowText());
            }
            // Each row of simple_list_item_multiple_choice shows a check mark. names keeps the
            // order of data, so row i matches data.get(i).
            list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, names));
            TextView positive = (TextView) dialog.findViewById(R.id.dialog_message_type_positive);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> selected = new ArrayList<Integer>();
                    // Positions never ticked read as false. Ticking rows 0 and 2 of three gives
                    // selected = [0, 2].
                    SparseBooleanArray checked = list.getCheckedItemPositions();
                    for (int i = 0; i < data.size(); i++) {
                        if (checked.get(i)) {
                            selected.add(i);
                        }
                    }
                    // Without a listener, the confirm tap builds the list and does nothing else,
                    // and the dialog stays open.
                    if (positiveListener != null) {
                        positiveListener.onCallBack(dialog, selected, v);
                    }
                }
            });
            TextView negative = (TextView) dialog.findViewById(R.id.dialog_message_type_negative);
            negative.setText(negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // dismiss runs after the listener, so the listener still sees the dialog
                    // showing.
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
