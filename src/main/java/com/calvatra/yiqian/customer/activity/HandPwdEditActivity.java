/*
 * Lets the user draw a new gesture pattern: a HandContentView is built with false and an empty
 * pattern, where the verify screen passes true and the saved pattern, plus a DrawCallback holding
 * this activity, then placed in the draw frame. The package-visible state and the helpers
 * setIndicatorPath and isValidPassword are not driven from this class, which only clears the
 * indicator at start and closes on cancel.
 */
package com.calvatra.yiqian.customer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.view.HandLockIndicator;
import com.calvatra.yiqian.widget.hand.HandContentView;

public class HandPwdEditActivity extends BaseActivity implements View.OnClickListener {

	HandContentView handLockView;
	PreferenceHelper userPrefs;
	private HandLockIndicator lockIndicator;
	private Button cancelButton;
	private FrameLayout drawLayout;
	/**
	 * Start as true and null; nothing in this class changes them.
	 */
	boolean firstDraw = true;
	String firstPassword = null;
	public final static String PHONE_NUMBER_PARAM = "PARAM_PHONE_NUMBER";
	public final static String INTENT_CODE_PARAM = "PARAM_INTENT_CODE";
	public final static String IS_FIRST_ADVICE_PARAM = "PARAM_IS_FIRST_ADVICE";
	TextView handText;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "设置手势密码", "", "");
		setContentView(R.layout.hand_password_edit);
		bindViews();
	}

	private void bindViews() {
		handText = (TextView) findViewById(R.id.hand_text);
		cancelButton = (Button) findViewById(R.id.hand_password_cancle);
		cancelButton.setOnClickListener(this);
		lockIndicator = (HandLockIndicator) findViewById(R.id.lock_indicator);
		drawLayout = (FrameLayout) findViewById(R.id.hand_password_draw);
		handLockView = new HandContentView(this, false, "", new DrawCallback(this));
		handLockView.setParentView(drawLayout);
		setIndicatorPath("");
	}

	final void setIndicatorPath(String pathStr) {
		lockIndicator.setPath(pathStr);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hand_password_cancle:
			finish();
			break;
		}
	}

	/**
	 * 判断手势密码长度
	 */
	final boolean isValidPassword(String password) {
		// TextUtils.isEmpty covers null, so null fails; "123" fails at length 3 and "1234" passes.
		return !TextUtils.isEmpty(password) && password.length() >= 4;
	}
}
