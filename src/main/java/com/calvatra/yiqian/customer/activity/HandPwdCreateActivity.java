/*
 * Shows the gesture-password creation screen and records the view for tracking; its one button
 * hands clicks to CreateClickListener, which is given this activity and decides what the tap does.
 */
package com.calvatra.yiqian.customer.activity;

import android.os.Bundle;
import android.widget.Button;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.util.TrackUtil;

public class HandPwdCreateActivity extends BaseActivity {

	private Button createButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "创建手势密码", "", "");
		setContentView(R.layout.hand_password_create);
		bindViews();
	}

	private void bindViews() {
		createButton = (Button) findViewById(R.id.hand_password_create);
		createButton.setOnClickListener(new CreateClickListener(this));
	}
}
