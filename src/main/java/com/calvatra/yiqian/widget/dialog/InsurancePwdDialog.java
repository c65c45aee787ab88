/*
 * Wraps a fixed password layout in a dialog without a title bar. The setters write text, hint and
 * visibility straight into the inflated views, and getInputEditText lets the caller read the typed
 * password. Clicks go through forwarding handlers bound once to the three listener fields, so a
 * button whose listener is null does nothing when tapped.
 */
package com.calvatra.yiqian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;

/**
 * 密码输入弹窗 (login or pay password): title, a password field, "forget" (hidden until
 * setPayForgetView(View.VISIBLE)), cancel and confirm. Its views exist from construction on, so
 * callers may look them up before show(); the buttons call the listeners set at click time, and
 * the caller dismisses the dialog.
 */
public class InsurancePwdDialog extends Dialog {

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener forgetListener;

    public InsurancePwdDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView; calling it after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_insurance_pwd);
        // All three handlers follow the same pattern: pass the clicked view to the matching
        // listener field when it is set.
        findViewById(R.id.dialog_pwd_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) positiveListener.onClick(v);
            }
        });
        findViewById(R.id.dialog_pwd_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) negativeListener.onClick(v);
            }
        });
        findViewById(R.id.dialog_pwd_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forgetListener != null) forgetListener.onClick(v);
            }
        });
    }

    /**
     * This overloads Dialog.setTitle for String arguments and writes the layout's own title view,
     * because the window title is removed. An argument typed as CharSequence still calls
     * Dialog.setTitle(CharSequence), which sets the hidden window title.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_title_dialog)).setText(title);
    }

    public void setHintString(String hint) {
        getInputEditText().setHint(hint);
    }

    public void setPayForgetView(int visibility) {
        findViewById(R.id.dialog_pwd_forget).setVisibility(visibility);
    }

    public EditText getInputEditText() {
        return (EditText) findViewById(R.id.et_input_dialog);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setOnForgetListner(View.OnClickListener listener) {
        this.forgetListener = listener;
    }
}
