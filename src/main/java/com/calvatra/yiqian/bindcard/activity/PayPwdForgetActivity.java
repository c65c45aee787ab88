/*
 * Verifies the user before a payment password reset. The user requests an auth code for a mobile
 * number, then submits that code, plus name and ID number when the identity form is shown.
 * sendAuthCode and verifyAuthCode post signed requests whose replies go to PayPwdSendCodeCallback
 * and PayPwdVerifyCallback, each given this activity. The session id stored by saveSessionId under
 * the payPwdSid key is read back by verifyAuthCode and sent with the code.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 忘记支付密码
 */
public class PayPwdForgetActivity extends BaseActivity implements
		View.OnClickListener {

	public Button backButton;
	public TextView titleView;
	private EditText nameInput;
	private EditText idInput;
	private EditText mobileInput;
	private EditText codeInput;
	Button submitButton;
	Button sendCodeButton;
	private String realName;
	private String idNo;
	private String mobile;
	private String authCode;
	private String sessionId;
	private long customerId;
	private LinearLayout formLayout;
	/**
	 * Static and set before this screen opens. 0 shows the name and ID form and makes those fields
	 * required; any other value leaves the form at its layout default and skips those checks.
	 */
	public static int showRealNameForm;
	/**
	 * When 1, a successful result from the screen started with request code 1 is forwarded to this
	 * activity's caller.
	 */
	public static int returnResult;
	CustomerInfoDTO customerInfo;
	/**
	 * The handler, countdown and task are package-visible so CountdownTask, built with this
	 * activity, can reach them. The count starts at 60.
	 */
	Handler handler = new Handler();
	int countdownSeconds = 60;
	Runnable countdownTask = new CountdownTask(this);
	private PreferenceHelper userStore;
	private PreferenceHelper sidStore;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "忘记支付密码校验", "", "");
		setContentView(R.layout.pay_password_forget);
		userStore = PreferenceHelper.getInstance(this, "user");
		// -1 is sent as the id when no customer id is stored.
		customerId = userStore.getLong("id", -1L);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.forget_pay_button:
			mobile = mobileInput.getText().toString().trim();
			authCode = codeInput.getText().toString().trim();
			// Name and ID are read only while the form is required. Otherwise they keep earlier
			// values, which are null on a fresh screen.
			if (showRealNameForm == 0) {
				realName = nameInput.getText().toString().trim();
				idNo = idInput.getText().toString().trim();
			}
			// Mobile and code are checked first, then the identity fields when the form is
			// required, and finally the network. Each check stops the chain on failure.
			if (InputValidator.checkMobile(this, mobile)
					&& InputValidator.checkAuthCode(this, authCode)) {
				if (showRealNameForm == 0) {
					if (InputValidator.checkName(this, realName, 20)
							&& InputValidator.checkIdNo(this, idNo)
							&& InputValidator.checkNetwork(this, false)) {
						// The button is disabled before the request so repeated taps cannot send a
						// second verification while one is pending.
						submitButton.setClickable(false);
						verifyAuthCode();
					}
				} else {
					if (InputValidator.checkNetwork(this, false)) {
						submitButton.setClickable(false);
						verifyAuthCode();
					}
				}
			}
			break;
		case R.id.pay_get_code:
			mobile = mobileInput.getText().toString().trim();
			if (InputValidator.checkMobile(this, mobile)
					&& InputValidator.checkNetwork(this, false)) {
				// The send button is disabled before sending, and this method does not make it
				// clickable again.
				sendCodeButton.setClickable(false);
				sendAuthCode();
			}
			break;
		}
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("安全校验");
		formLayout = (LinearLayout) findViewById(R.id.forget_layout);
		if (showRealNameForm == 0) {
			formLayout.setVisibility(View.VISIBLE);
		}
		nameInput = (EditText) findViewById(R.id.pay_input_name);
		idInput = (EditText) findViewById(R.id.pay_input_ID);
		mobileInput = (EditText) findViewById(R.id.pay_input_mobile);
		codeInput = (EditText) findViewById(R.id.pay_input_code);
		submitButton = (Button) findViewById(R.id.forget_pay_button);
		sendCodeButton = (Button) findViewById(R.id.pay_get_code);
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	private void verifyAuthCode() {
		sidStore = PreferenceHelper.getInstance(this, "sid");
		// The default -1 is sent as sessionId when no code request has stored a session id yet.
		sessionId = sidStore.getString("payPwdSid", "-1");
		try {
			JSONObject loadMap = new JSONObject();
			loadMap.put("id", customerId);
			loadMap.put("authCode", authCode);
			loadMap.put("sessionId", sessionId);
			loadMap.put("operateType", "forgsecpwd");
			loadMap.put("mobile", mobile);
			// When realName or idNo is null, JSONObject.put removes that key, so those fields are
			// absent from the signed body.
			loadMap.put("realName", realName);
			loadMap.put("idno", idNo);
			JSONObject dataMap = SignUtil
					.signRequest(loadMap, this);
			LiteHttpClient liteHttpClient = LiteHttpClient
					.getInstance(this);
			Request request = new Request(ApiUrls.verifyForgetPayPwd)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", dataMap.toString());
			HttpAsyncExcutor httpExcutor = new HttpAsyncExcutor();
			PayPwdVerifyCallback callBack = new PayPwdVerifyCallback(this);
			httpExcutor.execute(liteHttpClient, request, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendAuthCode() {
		try {
			JSONObject params = new JSONObject();
			params.put("customerId", customerId);
			// The mobile number goes out under operateCode, with the same forgsecpwd operation
			// type that verifyAuthCode uses.
			params.put("operateCode", mobile);
			params.put("operateType", "forgsecpwd");
			JSONObject dataMap = SignUtil
					.signRequest(params, this);
			LiteHttpClient liteHttpClient = LiteHttpClient
					.getInstance(this);
			Request request = new Request(ApiUrls.sendAuthCode)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", dataMap.toString());
			HttpAsyncExcutor httpExcutor = new HttpAsyncExcutor();
			PayPwdSendCodeCallback callBack = new PayPwdSendCodeCallback(this);
			httpExcutor.execute(liteHttpClient, request, callBack);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * customerInfo must be filled before this call. Its session id is stored where verifyAuthCode
	 * looks for it.
	 */
	final void saveSessionId() {
		sidStore = PreferenceHelper.getInstance(this, "sid");
		sidStore.putString("payPwdSid", customerInfo.getSessionId());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Without returnResult 1, this screen still closes but leaves its caller's result
			// untouched.
			if (returnResult == 1) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}
}
