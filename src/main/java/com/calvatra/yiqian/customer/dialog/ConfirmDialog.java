/*
 * A dialog holding the account and amount for an exchange confirmation. Callers fill the views the
 * getters return and attach the button listeners; the dialog never dismisses itself.
 */
package com.calvatra.yiqian.customer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;

/**
 * 兑换确认: the account and the amount of a points exchange, with confirm and cancel buttons.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context) {
		super(context);
		setContentView(R.layout.customer_confirm_dialog);
	}

	public TextView getAccountView() {
		// Each call looks the view up again, so callers get the same TextView every time.
		return (TextView) findViewById(R.id.confirm_dialog_account);
	}

	public TextView getAmountView() {
		return (TextView) findViewById(R.id.confirm_dialog_amount);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		// Setting a listener replaces any earlier one on that button.
		findViewById(R.id.confirm_dialog_ok).setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.confirm_dialog_cancel).setOnClickListener(listener);
	}
}
