/*
 * Manages the gesture password after asking for a password: onCreate reads hasHandPwd and the
 * customer id from the "user" preferences and opens a non-cancelable PasswordDialog instead of
 * binding the screen. The dialog's confirm and cancel go to PasswordConfirmCallback and
 * PasswordCancelCallback, each given this activity; verifyPassword posts the id and hashed
 * password to the hand-password endpoint with SetHandPwdCallback. bindViews, not called in this
 * class, sets up the switch and change row and turns on needRefresh so onResume re-reads the flag.
 * clearHandPwd removes the stored pattern keys and hides the change row.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.dialog.PasswordDialog;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class HandPwdSetActivity extends BaseActivity implements View.OnClickListener {
	ToggleButton switchButton;
	private LinearLayout changeLayout;
	public Button backButton;
	public TextView titleView;
	PasswordDialog passwordDialog;
	EditText passwordInput;
	String password;
	private long customerId;
	private boolean hasHandPwd;
	private PreferenceHelper userPrefs;
	/**
	 * False until bindViews has looked up the views; onResume uses them only after that.
	 */
	private boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "手势密码管理", "", "");
		setContentView(R.layout.hand_password);

		userPrefs = PreferenceHelper.open(this, "user");
		hasHandPwd = userPrefs.getBoolean("hasHandPwd", false);
		customerId = userPrefs.getLong("id", -1);
		
		// The views are not bound here, so anything touching them must wait until bindViews runs.
		showPasswordDialog();
	}

	final void bindViews() {
		needRefresh = true;
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("手势密码");
		changeLayout = (LinearLayout) findViewById(R.id.change_hand_password);
		switchButton = (ToggleButton) findViewById(R.id.switchbutton);
		// Without a saved gesture password the change row is hidden and the switch off; with one,
		// the row shows and the switch is on.
		if (!hasHandPwd) {
			changeLayout.setVisibility(View.GONE);
			switchButton.setChecked(false);
		} else {
			changeLayout.setVisibility(View.VISIBLE);
			switchButton.setChecked(true);
		}

		changeLayout.setOnClickListener(this);
		switchButton.setOnClickListener(new SwitchClickListener(this));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change_hand_password:
			// onResume refreshes the switch when the user returns from the edit screen.
			startActivity(new Intent(this, HandPwdEditActivity.class));
			break;
		case R.id.back:
			finish();
		}
	}

	private void showPasswordDialog() {
		passwordDialog = new PasswordDialog(this);
		passwordDialog.setCancelable(false);
		// The dialog's input field feeds password, which verifyPassword encrypts before sending.
		passwordInput = (EditText) passwordDialog.getPasswordEdit();
		passwordDialog.setConfirmListener(new PasswordConfirmCallback(this));
		passwordDialog.setCancelListener(new PasswordCancelCallback(this));
		passwordDialog.show();
	}

	protected void verifyPassword() {
		try {
			JSONObject params = new JSONObject();
			params.put("id", customerId);
			// password must already hold the dialog's value; only the Md5Util.md5 result goes in
			// the body, never the raw text.
			params.put("password", Md5Util.md5(password));
			JSONObject requestBody = SignUtil.signRequest(params, this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.SET_HAND_PASSWORD_URL)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestBody.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			excutor.execute(httpClient, request, new SetHandPwdCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needRefresh == true) {
			userPrefs = PreferenceHelper.open(this, "user");
			hasHandPwd = userPrefs.getBoolean("hasHandPwd", false);
			// When the flag is off, only the switch is reset; the change row keeps its visibility.
			if (hasHandPwd) {
				changeLayout.setVisibility(View.VISIBLE);
				switchButton.setChecked(true);
			} else {
				switchButton.setChecked(false);
			}
		}
	}

	final void clearHandPwd() {
		userPrefs = PreferenceHelper.open(this, "user");
		// With both keys gone, hasHandPwd reads back as false on the next onResume.
		userPrefs.remove("hasHandPwd");
		userPrefs.remove("handPwd");
		// Needs bindViews to have run, as changeLayout is null before that.
		changeLayout.setVisibility(View.GONE);
	}
}
