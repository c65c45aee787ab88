/*
 * Displays the customer's stored profile: real name, masked ID number and masked mobile, all read
 * from the "user" preferences, where "-1" marks a missing value. The ID row is hidden unless both
 * name and ID are present. Taps lead to the change-mobile screen or to LogoutActivity, which is
 * started with request code 1. When it returns RESULT_OK this screen finishes too, so the user
 * never comes back to the profile of an account that was logged out.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.TrackUtil;

/**
 * individual information
 */
public class MyInformationActivity extends BaseActivity implements
		View.OnClickListener {

	public Button backButton;

	public TextView titleView;

	private TextView nameView; // name
	private TextView idView; // ID
	private TextView mobileView;
	private TextView changeMobileView;
	private Button logoutButton;

	// share preferences for the user Key-value
	private PreferenceHelper sessionStore;
	/**
	 * "-1" here means the customer has not completed real-name verification.
	 */
	private String realName, maskedIdNo;
	private String maskedMobile;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "个人信息", "", "");
		setContentView(R.layout.my_information);

		sessionStore = PreferenceHelper.getInstance(this, "user");

		realName = sessionStore.getString("realName", "-1"); // real name
		maskedIdNo = sessionStore.getString("idnoStar", "-1"); // mask ID
		maskedMobile = sessionStore.getString("mobileStar", "-1"); // Mask mobile number

		bindViews();

	}

	private void bindViews() {

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);// title
		titleView.setText("我的信息");

		nameView = (TextView) findViewById(R.id.my_name); // name view
		idView = (TextView) findViewById(R.id.my_ID); // mask ID view
		mobileView = (TextView) findViewById(R.id.my_mobile); // mask mobile view
		// The masked mobile is always shown, even when it is "-1".
		mobileView.setText(maskedMobile);

		// judge whether authentication has done
		if (realName.equals("-1") || maskedIdNo.equals("-1")) {
			idView.setVisibility(View.GONE);

		} else {
			nameView.setText(realName);
			idView.setText(maskedIdNo);
		}

		changeMobileView = (TextView) findViewById(R.id.change_mobile); // change
		logoutButton = (Button) findViewById(R.id.logout);// logout

		changeMobileView.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.change_mobile:
			startActivity(new Intent(MyInformationActivity.this,
					ChangeMobileActivity.class));
			break;
		case R.id.logout:
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(new Intent(MyInformationActivity.this,
					LogoutActivity.class), 1);
			break;

		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Leaving LogoutActivity via its back button returns no OK result, so this screen stays
		// open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			this.finish();
		}
	}

}
