/*
 * A confirmation dialog assembled by its Builder. The builder collects texts and DialogInterface
 * listeners; create inflates the styled layout, fills the three text views and wires both buttons
 * through one helper. Each button passes its DialogInterface BUTTON_ constant as which, so one
 * listener can handle both buttons.
 */
package com.calvatra.yiqian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;

/**
 * 提示确认弹窗: a title, two message lines, and a confirm and a cancel button built through
 * {@link Builder}. A button whose text is empty is not shown; a button without a listener only
 * closes the dialog.
 */
public class InsuranceTipDialog extends Dialog {

    /**
     * The constructor is private, so instances come only from Builder.create. The content view is
     * set here so that create can look up the views at once.
     */
    private InsuranceTipDialog(Context context) {
        super(context, R.style.InsuranceTipDialog);
        setContentView(R.layout.dialog_insurance_tip);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String messageOne;
        private String messageTwo;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageOne(String message) {
            this.messageOne = message;
            return this;
        }

        public Builder setMessageTwo(String message) {
            this.messageTwo = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public InsuranceTipDialog create() {
            InsuranceTipDialog dialog = new InsuranceTipDialog(context);
            ((TextView) dialog.findViewById(R.id.dialog_tip_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_tip_message_one)).setText(messageOne);
            ((TextView) dialog.findViewById(R.id.dialog_tip_message_two)).setText(messageTwo);
            // The builder fields are read only inside create, so changes to the builder afterwards
            // do not reach this dialog. A null title or message leaves its view empty.
            button(dialog, R.id.dialog_tip_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, R.id.dialog_tip_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * Hides the button for null or empty text and returns before any handler is bound.
         * Otherwise a given listener receives the dialog and which (for example BUTTON_POSITIVE)
         * and must dismiss the dialog itself. Only a missing listener makes the tap close the
         * dialog here.
         */
        private static void button(final InsuranceTipDialog dialog, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            if (text == null || text.isEmpty()) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
