/*
 * A popup dialog with a web view, an image and a close bar. getLayout and getButtonLayout return
 * the same close bar, and both close setters attach to it.
 */
package com.calvatra.yiqian.customer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvatra.yiqian.R;

/**
 * 活动弹窗 after login, registration or authorisation: a web view (HTML or a page), an image
 * (id get_virtual_img) and a close bar below.
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context) {
		super(context);
		setContentView(R.layout.popup_dialog);
	}

	public WebView getWebView() {
		return (WebView) findViewById(R.id.popup_web);
	}

	public ImageView getImageView() {
		// PopupCloseListener finds this image by the same id through the root view, so the id must
		// stay get_virtual_img.
		return (ImageView) findViewById(R.id.get_virtual_img);
	}

	public LinearLayout getLayout() {
		return (LinearLayout) findViewById(R.id.popup_close);
	}

	public LinearLayout getButtonLayout() {
		// This returns the same close bar as getLayout.
		return getLayout();
	}

	public void setCloseListener(View.OnClickListener listener) {
		getLayout().setOnClickListener(listener);
	}

	public void setOnCloseListener(View.OnClickListener listener) {
		// Both setters target the same view, so the listener set last wins.
		setCloseListener(listener);
	}
}
