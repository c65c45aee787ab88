/*
 * Sends a tap on the popup's close bar to the host's own handler, as if the popup image had been
 * tapped, so both taps end the same way.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;

import com.calvatra.yiqian.R;

/**
 * Closing the activity popup of LoginActivity, RegistActivity and the Auth* screens ends their job
 * as a tap on the popup's image (get_virtual_img) does: the host's own onClick for that image
 * closes the dialog, says so and closes the screen.
 */
class PopupCloseListener implements View.OnClickListener {

	private final View.OnClickListener host;

	PopupCloseListener(View.OnClickListener host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// The image is found from the tapped view's root, so it must be in the same window;
		// findViewById returns null when it is absent, and the host then gets null.
		host.onClick(v.getRootView().findViewById(R.id.get_virtual_img));
	}
}
