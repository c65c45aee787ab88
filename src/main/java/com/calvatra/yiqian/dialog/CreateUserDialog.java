/*
 * Dialog sized to 80% of the display width whose confirm and close buttons both report to the
 * single listener given to the three-argument constructor. onCreate inflates the layout and looks
 * up the mobile and name fields that callers read through public fields. The one-argument
 * constructor leaves the listener null, so the buttons then get no click handling.
 */
package com.calvatra.yiqian.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;

public class CreateUserDialog extends Dialog {
    private Button sureButton;
    private View.OnClickListener clickListener;
    private Button closeButton;
    public EditText passwordEdit;
    public TextView nameText;
    public EditText mobileEdit;
    Activity activity;

    public CreateUserDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    public CreateUserDialog(Activity context, int theme, View.OnClickListener clickListener) {
        super(context, theme);
        this.activity = context;

        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.create_user_dialog);
        mobileEdit = (EditText) findViewById(R.id.text_mobile);
        nameText = (TextView)findViewById(R.id.text_name);
        Window dialogWindow = this.getWindow();

        // Width example: a 1080-pixel display gives (int)(1080 * 0.8) = 864 pixels; the height is
        // left as the layout sets it.
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
        sureButton = (Button) findViewById(R.id.btn_password_pop_sure);
        closeButton = (Button) findViewById(R.id.btn_password_pop_close);

        sureButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        this.setCancelable(true);
    }
}
