/*
 * A password dialog with no title: a password field, confirm and cancel buttons, and a forget
 * button kept hidden until asked for. Callers read the field and attach listeners; closing it is
 * left to them.
 */
package com.calvatra.yiqian.customer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.calvatra.yiqian.R;

/**
 * 密码输入框 of version B, for the login password (gesture settings) and the pay password (points,
 * buying, surrender): a password field, cancel and confirm, and a "forgot" button (id
 * btn_input_dialog) that shows once a caller takes it to handle its click. The buttons call the
 * listeners given; the caller dismisses the dialog.
 */
public class PasswordDialog extends Dialog {

	public PasswordDialog(Context context) {
		super(context);
		// The window feature is requested before setContentView, as Android requires for feature
		// requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_dialog);
	}

	public EditText getPasswordEdit() {
		return (EditText) findViewById(R.id.password_dialog_input);
	}

	public Button getForgetButton() {
		// Asking for the forget button also shows it, so screens that never call this keep it
		// hidden.
		Button forget = (Button) findViewById(R.id.btn_input_dialog);
		forget.setVisibility(View.VISIBLE);
		return forget;
	}

	public void setConfirmListener(View.OnClickListener listener) {
		// Each setter replaces the earlier listener on its button.
		findViewById(R.id.password_dialog_ok).setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.password_dialog_cancel).setOnClickListener(listener);
	}
}
