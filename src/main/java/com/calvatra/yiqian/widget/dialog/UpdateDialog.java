/*
 * An update prompt whose layout and button listeners are attached in onCreate, which runs when the
 * dialog is first created or shown.
 */
package com.calvatra.yiqian.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calvatra.yiqian.R;

/**
 * 版本更新提示: the buttons only call their listeners; the caller dismisses the dialog.
 */
public class UpdateDialog extends Dialog {

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        // setOnClickListener takes the listener objects held at this moment. Listeners set after
        // the first show are therefore never attached, and a null listener leaves its button
        // without an action.
        findViewById(R.id.dialog_update_positive).setOnClickListener(positiveListener);
        findViewById(R.id.dialog_update_negative).setOnClickListener(negativeListener);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }
}
