/*
 * Asks for the saved gesture pattern before letting the user on: the "handPwd" preference goes to
 * a HandContentView built with true and a VerifyCallback holding this activity. The forget button
 * wipes all "user" preferences and sends the user to LoginActivity, and the back key leaves for
 * the home screen rather than closing this check.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.widget.hand.HandContentView;

public class HandPwdVerifyActivity extends BaseActivity implements
		View.OnClickListener {
	HandContentView handLockView;
	TextView tipView;
	/**
	 * Starts at 4 and is not read in this class.
	 */
	int maxAttempts = 4;
	private String savedPassword;
	private FrameLayout drawLayout;
	private Button forgetButton;
	private PreferenceHelper userPrefs;
	public final static String PHONE_NUMBER_PARAM = "PARAM_PHONE_NUMBER";
	public final static String INTENT_CODE_PARAM = "PARAM_INTENT_CODE";
    /**
     * Static and not set here, so it stays 0 unless set elsewhere; at any value but 1,
     * logoutToLogin sets LoginActivity.returnToMainFlag.
     */
    public static int fromVerifyFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "手势密码校验", "", "");
		setContentView(R.layout.hand_password_verify);

		userPrefs = PreferenceHelper.open(this, "user");
		// null when no pattern is saved; HandContentView gets it as the pattern to check against.
		savedPassword = userPrefs.getString("handPwd", null);
		bindViews();
	}

	private void bindViews() {
		tipView = (TextView) findViewById(R.id.tv_hand_verify);
		drawLayout = (FrameLayout) findViewById(R.id.hand_verify_draw);
		forgetButton = (Button) findViewById(R.id.hand_password_forget);
		forgetButton.setOnClickListener(this);
		handLockView = new HandContentView(this, true, savedPassword,
				new VerifyCallback(this));
		handLockView.setParentView(drawLayout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hand_password_forget:
			logoutToLogin();
			break;
		}
	}

	public void logoutToLogin() {
		if (fromVerifyFlag !=1) {
			LoginActivity.returnToMainFlag = 1;
		}
		userPrefs = PreferenceHelper.open(this, "user");
		// Clears every key in the "user" file, including the id and pattern, not just the gesture
		// data.
		userPrefs.clear();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	// 返回键回到桌面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// Returning true skips the default back handling, so this activity is not finished.
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, keyEvent);
		}
		return isKeyDown;
	}

}
