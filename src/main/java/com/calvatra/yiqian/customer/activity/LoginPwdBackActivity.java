/*
 * Runs the first step of recovering a forgotten login password: it takes an account name, checks
 * it is at most 20 characters and that the network is up, then posts a signed {"name": ...} to the
 * password-back endpoint. PwdBackCallback, which receives this activity, handles the response. A
 * result of OK for request code 1 closes this screen without setting a result of its own.
 */
package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 忘记登录密码界面
 */
public class LoginPwdBackActivity extends BaseActivity implements View.OnClickListener {

	public Button backButton;
	public TextView titleView;
	private EditText userInput;
	Button submitButton;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "找回登录密码验证", "", "");

		setContentView(R.layout.login_password_back);

		bindViews();
	}

	/**
	 * 首先对页面标题栏，标题和文本框初始化
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("忘记密码");

		userInput = (EditText) findViewById(R.id.back_user);
		submitButton = (Button) findViewById(R.id.back_password_button);
		submitButton.setOnClickListener(this);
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
			case R.id.back_password_button:
				userName = userInput.getText().toString().trim();

				// Because of short-circuit evaluation, the network is checked only after the name
				// passes the same 20-character limit the login screen uses.
				if (!InputValidator.validateMaxLength(this, userName, 20) || !InputValidator.checkNetwork(this, false)) {
					return;
				}

				// Disabled to prevent repeat submissions. Nothing in this class makes it clickable
				// again.
				submitButton.setClickable(false);
				submitAccount();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交后台校验
	 */
	private void submitAccount() {

		try {

			JSONObject jsonObject = new JSONObject();

			// The account name is sent as typed (trimmed), not hashed.
			jsonObject.put("name", userName);

			JSONObject signedJson = SignUtil.signRequest(jsonObject, this);

			LiteHttpClient client = LiteHttpClient.getInstance(this);

			Request request = new Request(ApiUrls.PASSWORD_BACK_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", signedJson.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			// Asynchronous; any exception thrown while building the request is only printed.
			excutor.execute(client, request, new PwdBackCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Closes without calling setResult, so this screen's own caller does not get RESULT_OK
			// from here.
			finish();
		}
	}
}
