/*
 * Runs the first registration step: it takes a mobile number, checks it locally, and posts it to
 * the SMS code endpoint. An image captcha row can also be required. The number is checked first;
 * if the captcha row is visible, the answer is checked next; then the network is checked. Only
 * after all three pass does the signed request go out, with MobileCodeCallback given this
 * activity. The static stepState is shared by every instance. onCreate sets it to 1, and onResume
 * shows the captcha only when it is 5. A result of OK for request code 1 is passed up to this
 * screen's caller, and the screen closes.
 */
package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.util.CaptchaManager;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class InputMobileActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so every instance sees the same value. It stays 1 from onCreate until other code
	 * changes it, and only the value 5 changes anything here (in onResume).
	 */
	public static int stepState = 0;
	public Button backButton;
	public TextView titleView;
	Button submitButton;
	private EditText mobileInput;
	private ScrollView scrollView;
	private ImageView imageCodeView;
	/**
	 * Answer to the captcha on screen. It stays null until refreshCaptcha first runs, which
	 * happens only after the row has been made visible.
	 */
	private String captchaAnswer; // 图形验证码答案
	EditText imageCodeInput;
	String mobile; // 手机号
	LinearLayout imageCodeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "注册验证", "", "");

		setContentView(R.layout.input_mobile);

		// Set before onResume runs, so a 5 left over from an earlier instance does not show the
		// captcha on a fresh screen.
		stepState = 1;

		bindViews();
	}

	/**
	 * 初始化按钮、标题和文本内容
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("注册");

		submitButton = (Button) findViewById(R.id.input_mobile_button);
		submitButton.setOnClickListener(this);
		mobileInput = (EditText) findViewById(R.id.input_mobile);

		imageCodeInput = (EditText) findViewById(R.id.input_image_code_et);
		imageCodeView = (ImageView) findViewById(R.id.input_image_code_img);
		imageCodeLayout = (LinearLayout) findViewById(R.id.input_iamge_code);
		imageCodeView.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.input_scrool);
		scrollView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.input_image_code_img:
				refreshCaptcha();
				break;
			case R.id.input_mobile_button:
				// Kept in a field because submitMobile reads the number from here, not from the
				// view.
				mobile = mobileInput.getText().toString().trim();

				if (!InputValidator.validateMobile(this, mobile)) {
					return;
				}

				// The captcha is checked only while its row is visible. While hidden, only the
				// network check stands between validation and sending.
				if (imageCodeLayout.getVisibility() == LinearLayout.VISIBLE) {
					if (!InputValidator.validateNotEmpty(this, imageCodeInput.getText().toString().trim())) {
						return;
					}

					// The input is lowercased before comparing, so typing "AbC" is compared as
					// "abc". A wrong answer loads a new captcha, so the user cannot retry the same
					// image.
					if (!InputValidator.validateCaptcha(this, imageCodeInput.getText().toString().trim()
							.toLowerCase(), captchaAnswer)) {
						refreshCaptcha();
						return;
					}

					if (!InputValidator.checkNetwork(this, false)) {
						return;
					}
				} else {
					if (!InputValidator.checkNetwork(this, false)) {
						return;
					}
				}

				// Blocks repeat taps while the request is in flight. Nothing in this class makes
				// the button clickable again.
				submitButton.setClickable(false);
				submitMobile();
				break;
			default:
				break;
		}
	}

	/*
	 * 刷新图形验证码
	 */
	final void refreshCaptcha() {

		imageCodeView.setImageBitmap(CaptchaManager.getInstance().getBitmap());
		// The answer is stored right after the image is set, so the next submit is checked against
		// the captcha now on screen.
		captchaAnswer = CaptchaManager.getInstance().getAnswer();
	}

	/*
	 * 提交手机号
	 */
	private void submitMobile() {

		try {
			JSONObject jsonObject = new JSONObject();
			// The body is just {"mobile": ...}. SignUtil returns the signed object that is
			// actually sent.
			jsonObject.put("mobile", mobile);

			JSONObject signedJson = SignUtil.signRequest(jsonObject, this);

			LiteHttpClient client = LiteHttpClient.getInstance(this);

			Request request = new Request(ApiUrls.SMS_CODE_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			// The whole signed JSON goes out as one parameter with an empty name, under a JSON
			// content type. Any exception while building or sending is only printed.
			request.addParam("", signedJson.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			// Asynchronous: this method returns at once, and the response is handled by
			// MobileCodeCallback, which holds this activity.
			excutor.execute(client, request, new MobileCodeCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 状态为5时强制显示图形验证码
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Re-checked on every resume, so a state set to 5 while this screen was in the background
		// shows the captcha with a fresh image when the user returns.
		if (stepState == 5) {
			imageCodeLayout.setVisibility(LinearLayout.VISIBLE);
			refreshCaptcha();
		}
	}

	/**
	 * 处理结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 with OK passes success to this screen's own caller before closing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
