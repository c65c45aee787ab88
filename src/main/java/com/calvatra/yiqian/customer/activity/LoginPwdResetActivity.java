/*
 * Resets the customer's login password using an SMS verification code. onCreate takes the mobile
 * number and customer id from the launching intent. The get-code button sends a signed code
 * request for that mobile. The reset button first validates the code, then checks that the two
 * passwords match within 6 to 20 characters, then checks the network, and finally posts the MD5 of
 * the new password. The reset request includes a session id that saveSessionId stores under
 * "loginPwdSid" in the "sid" preferences; if nothing was stored, "-1" is sent. A Handler-driven
 * countdown, once posted, counts the get-code button down and unlocks it again.
 */
package com.calvatra.yiqian.customer.activity;

import android.os.Bundle;
import android.os.Handler;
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
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class LoginPwdResetActivity extends BaseActivity implements
		View.OnClickListener {

	public Button backButton;

	public TextView titleView;

	private EditText codeInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;

	Button getCodeButton;
	Button resetButton;

	/**
	 * Read in resetPassword from the "sid" store; holds "-1" when saveSessionId never stored a
	 * value.
	 */
	private String sessionId;
	private PreferenceHelper sessionStore;

	/**
	 * Must be set before saveSessionId runs, because only its session id is persisted.
	 */
	CustomerInfoDTO customerInfo;

	/**
	 * Seconds left in the countdown; the runnable puts it back to 60 at the end so the next
	 * countdown starts full.
	 */
	int countdownSeconds = 60;
	Handler handler = new Handler();
	/**
	 * Each run subtracts one second and reposts itself one second later while time remains.
	 * Starting from 60, the first run shows "59秒后重新获取"; on the 60th run the value reaches 0, and
	 * the button becomes clickable again and gets its text back.
	 */
	Runnable countdownRunnable = new Runnable() {
		public void run() {
			countdownSeconds--;
			if (countdownSeconds > 0) {
				getCodeButton.setText(countdownSeconds + "秒后重新获取");

				// 秒数递减，循环操作
				handler.postDelayed(countdownRunnable, 1000);
			} else {
				getCodeButton.setClickable(true); // 恢复点击
				getCodeButton.setText("获取验证码"); // 复原文字
				countdownSeconds = 60; // 复原秒数
			}
		}
	};

	/**
	 * customerId and mobileNumber come from intent extras; authCode and newPassword are captured
	 * on the reset click and then read by resetPassword.
	 */
	private long customerId;
	private String mobileNumber;
	private String authCode;
	private String newPassword;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "重置登录密码", "", "");
		setContentView(R.layout.login_password_reset);

		// The activity must be started with extras, since getExtras returns null otherwise;
		// getLong falls back to 0 when "id" is absent.
		Bundle bundle = getIntent().getExtras();
		mobileNumber = bundle.getString("mobile");
		customerId = bundle.getLong("id");
		bindViews();
	}

	private void bindViews() {

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);// 标题
		titleView.setText("重置密码");

		codeInput = (EditText) findViewById(R.id.back_input_code);// 验证码
		newPasswordInput = (EditText) findViewById(R.id.set_new_password);// 新密码
		confirmPasswordInput = (EditText) findViewById(R.id.reset_new_password);// 确认密码

		getCodeButton = (Button) findViewById(R.id.reset_get_code);
		resetButton = (Button) findViewById(R.id.reset_button);

		getCodeButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.reset_get_code:
			// The button is disabled before the request goes out so repeated taps cannot send
			// duplicate SMS requests; within this class only the countdown runnable makes it
			// clickable again.
			if (InputValidator.isNetworkAvailable(this, false)) {
				getCodeButton.setClickable(false);
				sendSmsCode();
			}
			break;
		case R.id.reset_button:

			// Trimmed values are kept in fields because resetPassword builds its request from them
			// rather than from the views.
			authCode = codeInput.getText().toString().trim();
			newPassword = newPasswordInput.getText().toString().trim();
			final String confirmPassword = confirmPasswordInput.getText()
					.toString().trim();
			final int min = 6;
			final int max = 20;

			// The checks short-circuit in order (code, then password pair, then network), so only
			// the first failing check runs.
			if (InputValidator.checkAuthCode(this, authCode)
					&& InputValidator.checkPassword(this, newPassword, confirmPassword,
							min, max) && InputValidator.isNetworkAvailable(this, false)) {

				// Prevents a second tap from firing another reset request while this one is
				// pending.
				resetButton.setClickable(false);	//设置button不可以点击
				resetPassword(); // 重置登录密码
			}
			break;

		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void resetPassword() {

		sessionStore = PreferenceHelper.getInstance(this, "sid");
		sessionId = sessionStore.getString("loginPwdSid", "-1");

		try {
			JSONObject params = new JSONObject();
			params.put("mobile", mobileNumber);
			// Only the MD5 hash of the trimmed password is sent, never the plain text.
			params.put("password",
					Md5Util.md5(newPassword));
			params.put("id", customerId);
			params.put("authCode", authCode);
			params.put("sessionId", sessionId);
			params.put("operateType", "resetpwd"); // 操作类型

			// The signed object returned by SignUtil, not params, becomes the request body.
			JSONObject requestData = SignUtil
					.signRequest(params, this);
			// 创建异步请求
			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(this);

			Request request = new Request(ApiUrls.RESET_LOGIN_PASSWORD)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			// The whole signed JSON goes as one parameter with an empty name, alongside the JSON
			// content-type header.
			request.addParam("", requestData.toString());
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			// Runs asynchronously; LoginPwdResetCallback receives this activity to handle the
			// response.
			httpAsyncExcutor.execute(httpClient, request,
					new LoginPwdResetCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendSmsCode() {

		try {
			JSONObject params = new JSONObject();
			// This request names its fields differently from the reset call: the id is sent as
			// "customerId" and the mobile as "operateCode".
			params.put("customerId", customerId);
			params.put("operateCode", mobileNumber);
			params.put("operateType", "resetpwd");
			JSONObject requestData = SignUtil.signRequest(params,
					this);

			// 创建异步请求
			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(this);

			Request request = new Request(ApiUrls.SEND_AUTH_CODE)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestData.toString());
			HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
			httpAsyncExcutor.execute(httpClient, request,
					new GetCodeRequestListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes customerInfo's session id under the same key that resetPassword reads, so this call
	 * must precede the reset; a null customerInfo throws here.
	 */
	final void saveSessionId() {

		sessionStore = PreferenceHelper.getInstance(this, "sid");
		sessionStore.putString("loginPwdSid",
				customerInfo.getSessionId());
	}

}
