/*
 * Builds an AlertDialog with a fixed permission title, message and button texts from resources.
 * The caller supplies only the positive action, and opening the settings screen is that listener's
 * job.
 */
package com.calvatra.yiqian.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calvatra.yiqian.R;

/**
 * 权限提示: a permission was refused; the positive button leads to the app's settings.
 */
public class PermissionTipsDialog extends AlertDialog {

    /**
     * protected, so the dialog is made through Builder.create or a subclass.
     */
    protected PermissionTipsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public PermissionTipsDialog create() {
            PermissionTipsDialog dialog = new PermissionTipsDialog(context);
            dialog.setTitle(R.string.permission_tips_title);
            dialog.setMessage(context.getString(R.string.permission_tips_message));
            dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.permission_tips_setting), positiveListener);
            // The cast selects the setButton overload that takes a
            // DialogInterface.OnClickListener, because a bare null would also match the Message
            // overload. With a null listener, the button still closes the dialog.
            dialog.setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel),
                    (DialogInterface.OnClickListener) null);
            return dialog;
        }
    }
}
