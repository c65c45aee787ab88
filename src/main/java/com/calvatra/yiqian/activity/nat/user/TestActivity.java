/*
 * A minimal screen that loads a single horizontal text view layout and finds its
 * android.R.id.text1 view, with no listeners and no other behaviour.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.os.Bundle;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.controller.LocationController;

public class TestActivity extends BaseFragmentActivity {
	LocationController locationController;
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_textview_horizontal);

		handleError(null);
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(android.R.id.text1);
	}

	@Override
	public void bindListeners() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
