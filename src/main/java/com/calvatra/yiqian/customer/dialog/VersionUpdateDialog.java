/*
 * An update prompt whose two buttons get their listeners from the caller; MoreActivity keeps it as
 * dialog2.
 */
package com.calvatra.yiqian.customer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calvatra.yiqian.R;

/**
 * 版本更新提示: "a new version is out" with update and later buttons.
 */
public class VersionUpdateDialog extends Dialog {

	public VersionUpdateDialog(Context context) {
		super(context);
		setContentView(R.layout.confirm_dialog2);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		// The dialog does not close itself; UpdateDialogConfirmListener and
		// UpdateDialogCancelListener call dismiss.
		findViewById(R.id.confirm_dialog2_ok).setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.confirm_dialog2_cancel).setOnClickListener(listener);
	}
}
