/*
 * Changes the login password of the signed-in customer. The customer id is read once in onCreate
 * from the "user" preferences, where LoginActivity.saveUserInfo stores it. A tap first checks the
 * old, new and confirmation passwords with a 6-to-20 length range, then checks the network. Only
 * then does it post the id with MD5 hashes of the old and new passwords to the password-change
 * endpoint. PwdChangeCallback, given this activity, handles the response.
 */
package com.calvatra.yiqian.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class LoginPwdChangeActivity extends BaseActivity implements View.OnClickListener {

	public Button backButton;
	public TextView titleView;
	private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	Button changeButton;
	private String oldPassword, newPassword;
	private int pendingFlag;
	private long customerId;
	private PreferenceHelper userPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "修改登录密码", "", "");

		/**
		 * 首先取得用户id
		 */
		this.userPrefs = PreferenceHelper.open(this, "user");

		// -1 when no id has been saved. That value is still sent, since nothing here checks it.
		customerId = userPrefs.getLong("id", -1);

		setContentView(R.layout.login_password_change);

		bindViews();
	}

	/**
	 * 首先对页面标题栏，标题和文本框初始化
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("修改登录密码");

		oldPasswordInput = (EditText) findViewById(R.id.input_old_login_password);
		newPasswordInput = (EditText) findViewById(R.id.input_new_login_password);
		confirmPasswordInput = (EditText) findViewById(R.id.confirm_new_login_password);

		changeButton = (Button) findViewById(R.id.change_login_button);
		changeButton.setOnClickListener(this);
	}

	/**
	 * 响应点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.change_login_button:
				oldPassword = oldPasswordInput.getText().toString().trim();
				newPassword = newPasswordInput.getText().toString().trim();

				// The confirmation field is validated together with the old and new passwords,
				// with length limits of 6 to 20. It is never sent.
				if (!InputValidator.validatePasswordChange(this, oldPassword, newPassword, confirmPasswordInput
						.getText().toString().trim(), 6, 20)) {
					return;
				}

				if (!InputValidator.checkNetwork(this, false)) {
					return;
				}

				// Disabled to stop duplicate requests. Nothing in this class makes it clickable
				// again.
				changeButton.setClickable(false);
				submitPasswordChange();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交服务器校验
	 */
	private void submitPasswordChange() {
		try {

			JSONObject jsonObject = new JSONObject();

			jsonObject.put("customerId", customerId);
			// The fields are read and trimmed again here, which gives the same text that passed
			// validation. Only the MD5 hashes are sent, never the plain passwords.
			jsonObject.put("password", Md5Util.md5(oldPasswordInput.getText().toString().trim()));
			jsonObject.put("newPassword", Md5Util.md5(newPasswordInput.getText().toString().trim()));

			JSONObject signedJson = SignUtil.signRequest(jsonObject, this);

			LiteHttpClient client = LiteHttpClient.getInstance(this);

			Request request = new Request(ApiUrls.PASSWORD_CHANGE_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", signedJson.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			// Asynchronous; any exception while building the request is only printed.
			excutor.execute(client, request, new PwdChangeCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
