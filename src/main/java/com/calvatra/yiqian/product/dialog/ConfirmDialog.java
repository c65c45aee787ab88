/*
 * Builds a title-less dialog from the product_confirm_dialog layout and keeps its web view and two
 * buttons. Callers fill the text and attach the button listeners after construction.
 */
package com.calvatra.yiqian.product.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.calvatra.yiqian.R;

/**
 * A dialog of an HTML text with confirm and cancel: the surrender confirmation of the Surrender*
 * screens and the revisit text of BuySuccessActivity. The caller loads the text into getWebView()
 * and gives each button its listener, which closes the dialog.
 */
public class ConfirmDialog extends Dialog {

	private final WebView webView;
	private final View confirmButton;
	private final View cancelButton;

	public ConfirmDialog(Activity activity) {
		super(activity);
		// This must run before setContentView, because the platform refuses window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View content = activity.getLayoutInflater().inflate(R.layout.product_confirm_dialog, null);
		webView = (WebView) content.findViewById(R.id.confirm_dialog_web);
		confirmButton = content.findViewById(R.id.confirm_dialog_ok);
		cancelButton = content.findViewById(R.id.confirm_dialog_cancel);
		setContentView(content);
	}

	public WebView getWebView() {
		return webView;
	}

	public void setConfirmListener(View.OnClickListener listener) {
		// This replaces any earlier listener. With no listener set, a tap on the button does
		// nothing and the dialog stays open.
		confirmButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
