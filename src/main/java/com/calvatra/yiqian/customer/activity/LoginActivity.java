/*
 * Handles login in two modes, password and SMS code, which share one account field. Which mode is
 * active is decided only by whether passwordLayout is visible. The static passwordLoginState and
 * smsLoginState each show the image captcha when they equal 5, and each mode is checked against
 * its own state. returnToMainFlag and resultPendingFlag are static one-shot flags that are cleared
 * when used. login() and sendSmsCode() send signed JSON asynchronously to callbacks that hold this
 * activity. showPopup, saveUserInfo and saveSid all read customerInfo, so it must be set before
 * any of them is called. Registration and forgot-password are started with request code 1, and an
 * OK result from either closes this screen.
 */
package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.util.CaptchaManager;
import com.calvatra.yiqian.common.util.ImageLoader;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.customer.dialog.PopupDialog;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	public Button backButton, rightButton;
	public TextView titleView;
	private EditText userInput, passwordInput, smsCodeInput;
	Button loginButton;
	private Button forgetPasswordButton;
	Button getCodeButton;
	private Button switchLoginButton;
	String userName, password; // 登录账号
	private String dynamicCode; // 短信验证码
	/**
	 * Starts at 60. Nothing in this class reads or changes it.
	 */
	int countdownSeconds = 60;
	Handler handler = new Handler();
	Runnable countdownTask = new LoginCountdownRunnable(this);

	/**
	 * One captcha row is shared by both modes, so this answer belongs to whichever image was
	 * loaded most recently.
	 */
	private String imageCodeAnswer; // 图形校验码
	LinearLayout imageCodeLayout;
	private ImageView popupImageView, imageCodeView;
	EditText imageCodeInput;

	private WebView popupWebView;
	private LinearLayout popupLayout;
	private String userAgent;

	RelativeLayout passwordLayout, codeLayout;
	private TextView loginHintView;

	/**
	 * These four flags are static, so their values outlive a single LoginActivity and are shared
	 * by every instance.
	 */
	public static int passwordLoginState = 1; // 密码登录状态，为5时显示图形验证码
	public static int smsLoginState = 1; // 短信验证码登录状态，为5时显示图形验证码
	/**
	 * Checked and cleared both by the title-bar back button and by the hardware back key.
	 */
	public static int returnToMainFlag = 0; // 为1时返回会跳转到首页
	public static int resultPendingFlag = 0; // 为1时登录成功后返回结果

	private ScrollView scrollView;
	private String loginSessionId; // 登录sessionId
	private PreferenceHelper sidPrefs;
	private PreferenceHelper userPrefs;

	/**
	 * Must be set before showPopup, saveUserInfo or saveSid is called; each of them dereferences
	 * it.
	 */
	CustomerInfoDTO customerInfo;
	/**
	 * In showPopup, flag "3" builds a web URL from this key and flag "4" builds an image URL from
	 * it.
	 */
	String pageKey; // 弹出页面的key
	String spareText;

	PopupDialog popupDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TrackUtil.trackView(this, "登录", "", "");

		setContentView(R.layout.login);

		bindViews();
	}

	/**
	 * 初始化按钮、标题和文本内容
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.drawable.login_back_button);

		rightButton = (Button) findViewById(R.id.right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("注册");
		rightButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("登录");

		loginHintView = (TextView) findViewById(R.id.login_text);
		userInput = (EditText) findViewById(R.id.login_user);
		passwordInput = (EditText) findViewById(R.id.login_password);
		smsCodeInput = (EditText) findViewById(R.id.login_input_code);
		imageCodeInput = (EditText) findViewById(R.id.login_image_code_et);

		loginButton = (Button) findViewById(R.id.login_button);
		imageCodeView = (ImageView) findViewById(R.id.login_image_code_img);
		forgetPasswordButton = (Button) findViewById(R.id.login_lose_password);
		getCodeButton = (Button) findViewById(R.id.login_get_code);
		switchLoginButton = (Button) findViewById(R.id.login_change);
		loginButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		switchLoginButton.setOnClickListener(this);

		passwordLayout = (RelativeLayout) findViewById(R.id.relative_login_password);
		codeLayout = (RelativeLayout) findViewById(R.id.relative_login_code);
		imageCodeLayout = (LinearLayout) findViewById(R.id.login_image_code);

		imageCodeView.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.login_scroll);
		scrollView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_button:
				// Request code 1 ties an OK result from registration to the finish logic in
				// onActivityResult.
				startActivityForResult(new Intent(this, InputMobileActivity.class), 1);
				break;
			case R.id.back:
				if (returnToMainFlag == 1) {
					// Cleared before navigating, so a later back press only closes the screen.
					returnToMainFlag = 0; // 重置返回首页标志
					FragmentApplication.getInstance().setCount(3);
					startActivity(new Intent(this, MainTabActivity.class));
				}

				finish();
				break;

			case R.id.login_get_code:
				userName = userInput.getText().toString().trim();
				if (!InputValidator.validateMobile(this, userName)) {
					return;
				}

				if (!InputValidator.checkNetwork(this, false)) {
					return;
				}
				getCodeButton.setClickable(false);

				sendSmsCode();
				break;
			case R.id.get_virtual_img:
				// Requires that showPopup has already created popupDialog. After dismissing it,
				// the pending-result flag is used once and the screen closes.
				popupDialog.dismiss();
				AndroidUtil.showToast(this, "登录成功");

				if (resultPendingFlag == 1) {
					resultPendingFlag = 0; // 重置返回结果标志
					setResult(Activity.RESULT_OK);
				}

				finish();
				break;

			case R.id.login_image_code_img:
				refreshCaptcha();
				break;

			case R.id.login_button:
				// Password mode: dynamicCode is cleared, so login() sends an empty code alongside
				// the hashed password.
				if (passwordLayout.getVisibility() == RelativeLayout.VISIBLE) {
					userName = "";
					dynamicCode = "";
					userName = userInput.getText().toString().trim();
					password = passwordInput.getText().toString().trim();

					// The account may be up to 20 characters and the password must be 6 to 20
					// characters. Either failure stops here.
					if (!InputValidator.validateMaxLength(this, userName, 20)
							|| !InputValidator.validateLengthRange(this, password, 6, 20)) {
						return;
					}

					if (imageCodeLayout.getVisibility() == LinearLayout.VISIBLE) {
						if (!InputValidator.validateNotEmpty(this, imageCodeInput.getText().toString().trim())) {
							return;
						}

						// Same captcha rule as registration: the input is lowercased, and a wrong
						// answer loads a new image.
						if (!InputValidator.validateCaptcha(this, imageCodeInput.getText().toString().trim()
								.toLowerCase(), imageCodeAnswer)) {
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

					// Disabled to stop duplicate login requests. Nothing in this class makes it
					// clickable again.
					loginButton.setClickable(false);
					login();

				} else {
					userName = "";
					// Setting password to the literal "" makes login() leave the password key out
					// of the body.
					password = "";
					userName = userInput.getText().toString().trim();
					dynamicCode = smsCodeInput.getText().toString().trim();

					// SMS mode needs the account to be a valid mobile number plus a valid SMS
					// code.
					if (!InputValidator.validateMobile(this, userName)
							|| !InputValidator.validateSmsCode(this, dynamicCode)) {
						return;
					}

					if (imageCodeLayout.getVisibility() == LinearLayout.VISIBLE) {
						if (!InputValidator.validateNotEmpty(this, imageCodeInput.getText().toString().trim())) {
							return;
						}

						if (!InputValidator.validateCaptcha(this, imageCodeInput.getText().toString().trim()
								.toLowerCase(), imageCodeAnswer)) {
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

					loginButton.setClickable(false);
					login();

				}
				break;
			case R.id.login_lose_password:
				// Also uses request code 1, so a successful reset closes this screen through
				// onActivityResult.
				startActivityForResult(new Intent(this, LoginPwdBackActivity.class), 1);
				break;
			case R.id.login_change:
				// Each switch clears the fields of the mode being left, and sets the captcha row
				// from the stored state of the mode being entered.
				if (passwordLayout.getVisibility() == RelativeLayout.VISIBLE) {
					switchLoginButton.setText("账号密码登录");
					codeLayout.setVisibility(RelativeLayout.VISIBLE);
					passwordLayout.setVisibility(RelativeLayout.GONE);
					forgetPasswordButton.setVisibility(RelativeLayout.GONE);
					loginHintView.setText(R.string.mobile);
					userInput.setHint(R.string.input_mobile);
					userInput.setText("");
					passwordInput.setText("");

					// 带入短信验证码的登录状态,如果smsLoginState == 5,就显示图片验证码
					if (smsLoginState == 5) {
						imageCodeLayout.setVisibility(LinearLayout.VISIBLE);
						refreshCaptcha();
					} else {
						imageCodeLayout.setVisibility(LinearLayout.GONE);
						imageCodeInput.setText("");
					}
				} else {
					switchLoginButton.setText("手机号短信验证码登录");
					codeLayout.setVisibility(RelativeLayout.GONE);
					passwordLayout.setVisibility(RelativeLayout.VISIBLE);
					forgetPasswordButton.setVisibility(RelativeLayout.VISIBLE);
					loginHintView.setText(R.string.user_number);
					userInput.setHint(R.string.input_user);
					userInput.setText("");
					smsCodeInput.setText("");

					// 带入密码登录的登录状态,如果passwordLoginState == 5,就显示图片验证码
					if (passwordLoginState == 5) {
						imageCodeLayout.setVisibility(LinearLayout.VISIBLE);
						refreshCaptcha();
					} else {
						imageCodeLayout.setVisibility(LinearLayout.GONE);
						imageCodeInput.setText("");
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 加载图形验证码
	 */
	private void refreshCaptcha() {
		imageCodeView.setImageBitmap(CaptchaManager.getInstance().getBitmap());
		imageCodeAnswer = CaptchaManager.getInstance().getAnswer();
	}

	/**
	 * 登录网络请求
	 */
	private void login() {
		// 首先读取保存的sessionId
		this.sidPrefs = PreferenceHelper.open(this, "sid");
		// The session id saved by saveSid after an earlier login is sent back here.
		loginSessionId = this.sidPrefs.getString("loginSid", "-1"); // 不存在时默认为-1

		try {

			JSONObject jsonObject = new JSONObject();

			jsonObject.put("name", userName);
			if (password != "") {
				// Only an MD5 hash of the password is sent. dynamicCode and sessionId are always
				// included, even when they are empty.
				jsonObject.put("password", Md5Util.md5(password));
			}
			jsonObject.put("dynamicCode", dynamicCode);
			jsonObject.put("sessionId", loginSessionId);

			JSONObject signedJson = SignUtil.signRequest(jsonObject, this);

			LiteHttpClient client = LiteHttpClient.getInstance(this);

			Request request = new Request(ApiUrls.LOGIN_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", signedJson.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			// Asynchronous; LoginCallback receives this activity and handles the response.
			excutor.execute(client, request, new LoginCallback(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据登录后返回的标记ID显示弹出页面
	 * 
	 * @param flagId
	 */
	final void showPopup(String flagId) {
		// A new dialog is made on every call. It cannot be cancelled, so it closes only through
		// its close listener or the image click.
		popupDialog = new PopupDialog(this);
		popupDialog.setCancelable(false);
		popupWebView = popupDialog.getWebView();
		popupImageView = popupDialog.getImageView();
		popupLayout = popupDialog.getLayout();

		// flagId == 2时，展示富文本
		// flagId == 3时，展示活动页面
		if (flagId.equals("2") || flagId.equals("3")) {
			popupImageView.setVisibility(View.GONE);

			userAgent = popupWebView.getSettings().getUserAgentString();
			// Because the whole user agent string is the target of replace, the result is exactly
			// "yqapp_android".
			popupWebView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));

			// 网页内容弹出
			if (flagId.equals("2")) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) popupWebView.getLayoutParams();
				// The popup height from the response is cast to int, so any fraction is dropped,
				// e.g. 300.7 becomes 300.
				linearParams.height = (int) customerInfo.getActivityResultMap().getPopHeight();
				popupWebView.setLayoutParams(linearParams);

				// The HTML from the response is loaded with no base URL, as UTF-8.
				popupWebView.loadDataWithBaseURL(null, customerInfo.getActivityResultMap().getPopShow(), "text/html",
						"utf-8", null);
			} else if (flagId.equals("3")) {
				popupWebView.setWebViewClient(new LoginWebViewClient(this));
				popupWebView.loadUrl(ImageUrlBuilder.buildWebUrl(pageKey, this));
			}

			// The close listener is added only for flags "2" and "3". Flag "4" is closed through
			// the image's click, handled in onClick.
			popupDialog.setCloseListener(new PopupCloseListener(this));
		} else if (flagId.equals("4")) {
			popupWebView.setVisibility(View.GONE);
			popupLayout.setVisibility(View.GONE);

			// 异步取图片
			new ImageLoader(ImageUrlBuilder.buildImageUrl(pageKey, this), popupImageView);
			// This activity's onClick receives the image's clicks.
			popupImageView.setOnClickListener(this);
		}

		popupDialog.show();
	}

	/**
	 * Reads userName, which onClick fills in from the account field before calling. operateType
	 * marks the request as an SMS login.
	 */
	public void sendSmsCode() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("operateCode", userName);
			jsonObject.put("operateType", "smslogin"); // 业务标识

			JSONObject signedJson = SignUtil.signRequest(jsonObject, this);

			LiteHttpClient client = LiteHttpClient.getInstance(this);

			Request request = new Request(ApiUrls.SMS_LOGIN_URL).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", signedJson.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			excutor.execute(client, request, new SmsCodeCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将信息保存下来
	 */
	final void saveUserInfo() {
		this.userPrefs = PreferenceHelper.open(this, "user");

		userPrefs.putLong("id", customerInfo.getId());
		userPrefs.putString("name", customerInfo.getName());
		userPrefs.putString("realName", customerInfo.getRealName());
		userPrefs.putString("realNameStar", customerInfo.getRealNameStar());

		userPrefs.putString("idnoStar", customerInfo.getIdnoStar());
		userPrefs.putString("mobileStar", customerInfo.getMobileStar());
		userPrefs.putBoolean("hasPayPwd", customerInfo.isHasPayPwd());
		// status is always written as 1. LoginPwdChangeActivity later reads "id" from this same
		// "user" store.
		userPrefs.putInt("status", 1);
	}

	final void saveSid() {
		this.sidPrefs = PreferenceHelper.open(this, "sid");

		// The next call to login() reads this value and sends it back as sessionId.
		this.sidPrefs.putString("loginSid", customerInfo.getSessionId());
	}

	@Override
	public void onResume() {
		super.onResume();

		/**
		 * 根据页面情况强制输入 恢复页面可见才强行显示图片验证码
		 */
		restoreCodeVisibility();
	}

	/**
	 * 根据页面情况强制输入 恢复页面可见才强行显示图片验证码
	 */
	final void restoreCodeVisibility() {
		// The non-short-circuit & still evaluates both sides. This method only ever shows the row;
		// hiding it happens only in the mode switch.
		if ((passwordLoginState == 5) & (passwordLayout.getVisibility() == RelativeLayout.VISIBLE)) {
			imageCodeLayout.setVisibility(LinearLayout.VISIBLE);
			refreshCaptcha();
		} else if ((smsLoginState == 5) & (codeLayout.getVisibility() == RelativeLayout.VISIBLE)) {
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

		// Either child started with code 1 returning OK closes this screen. OK is passed up only
		// when resultPendingFlag was set, and the flag is cleared then.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (resultPendingFlag == 1) {
				resultPendingFlag = 0; // 重置返回结果标志
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
	}

	/**
	 * 处理物理按钮
	 */
	@Override
	public void onBackPressed() {
		// super finishes this screen first, then the main tab is opened when the flag is set, just
		// as the title-bar back button does.
		super.onBackPressed();

		if (returnToMainFlag == 1) {
			returnToMainFlag = 0; // 重置返回首页标志
			FragmentApplication.getInstance().setCount(3);
			startActivity(new Intent(this, MainTabActivity.class));
		}
	}
}
