/*
 * Click handler for a dialog's cancel button, optionally tied to the button that opened the
 * dialog.
 */
package com.calvatra.yiqian.common.activity;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog's cancel: closes the dialog and, where one is given, makes the button that led to it
 * clickable again.
 */
public class DismissListener implements View.OnClickListener {

	private final Dialog dialog;
	/**
	 * Null when the one-argument constructor is used; then only the dialog is closed.
	 */
	private final View button;

	public DismissListener(Dialog dialog) {
		this(dialog, null);
	}

	public DismissListener(Dialog dialog, View button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (button != null) {
			// Re-enables the button that opened the dialog, so it can be pressed again.
			button.setClickable(true);
		}
	}
}
