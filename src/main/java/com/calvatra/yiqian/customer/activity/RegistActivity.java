/*
 * Runs the registration form for a mobile number that arrives in the launching intent. A code
 * request posts the mobile number with operateType "authreg". Registration checks the inputs in
 * turn and then posts the mobile number, the MD5 of the password, the code and a stored session
 * id. Both requests are signed and sent asynchronously, and each response goes to a callback built
 * with this activity. showPopup builds a non-cancelable dialog whose content depends on a provider
 * code. Clicking its image confirms success, starts gesture-password creation and finishes with
 * RESULT_OK. saveUserInfo and saveSid copy customerInfo into the "user" and "sid" preferences, so
 * customerInfo must be set before either is called.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.util.ImageLoader;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.customer.dialog.PopupDialog;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/** 返回按钮 */
	public Button backButton;
	// 标题
	public TextView titleView;
	/** 验证码 */
	private EditText codeInput;
	/** 输入密码 */
	private EditText passwordInput;
	/** 确认密码 */
	private EditText confirmPasswordInput;
	/** 注册协议 */
	private TextView agreementView;
	/** 协议选中按钮 */
	private CheckBox agreementCheckBox;
	/** 获取验证码 */
	Button getCodeButton;
	/** 注册 */
	Button registButton;
	/** 弹出框 */
	PopupDialog popupDialog;
	/** 用户信息 */
	CustomerInfoDTO customerInfo;
	/** 主布局 */
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "注册提交", "", "");
		setContentView(R.layout.regist);

		// The launching intent must carry extras with a "mobile" string; when an intent has no
		// extras, getExtras() returns null and this line throws.
		mobile = this.getIntent().getExtras().getString("mobile");
		bindViews();

	}

	/**
	 * 设置界面
	 */
	private void bindViews() {
		// 标题栏
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText("注册");
		// 验证码
		codeInput = (EditText) findViewById(R.id.regist_input_code);
		// 设置密码
		passwordInput = (EditText) findViewById(R.id.regist_set_password);
		// 确定密码
		confirmPasswordInput = (EditText) findViewById(R.id.regist_reset_password);
		// 协议
		agreementView = (TextView) findViewById(R.id.regist_agreement);
		agreementCheckBox = (CheckBox) findViewById(R.id.regist_checkbox);
		// 获取验证码
		getCodeButton = (Button) findViewById(R.id.regist_get_code);
		registButton = (Button) findViewById(R.id.regist_button);

		getCodeButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		
		scrollView = (ScrollView) findViewById(R.id.regist_scrool);
		scrollView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.regist_get_code:

			// With no connection nothing happens and the button stays clickable. With a connection
			// the button is made unclickable before sendSmsCode, and nothing in this class makes
			// it clickable again.
			if (InputValidator.checkNetwork(RegistActivity.this, false)) {
				/** 设置button不可点击 */
				getCodeButton.setClickable(false);
				/** 获取验证码 */
				sendSmsCode();
			}
			break;
		case R.id.regist_agreement:
			// 协议
			WebviewActivity.type = 8;
			Intent agreementIntent = new Intent(RegistActivity.this, WebviewActivity.class);
			startActivity(agreementIntent);
			break;
		case R.id.regist_button:
			// 注册提交
			authCode = codeInput.getText().toString().trim();
			// Both password fields and the code are trimmed, so leading or trailing spaces are
			// never checked or sent.
			password = passwordInput.getText().toString().trim();
			// The checks run in order: code, then the password pair with bounds 6 and 20, then the
			// agreement box, then the network. The first failing check stops the chain, and only
			// when all pass is the button disabled and register called.
			String newAgainPassword = confirmPasswordInput.getText().toString().trim();
			/** 验证码 */

			if (InputValidator.checkAuthCode(RegistActivity.this, authCode)) {
				/** 密码 */
				if (InputValidator.checkPassword(RegistActivity.this, password, newAgainPassword, 6, 20)) {
					/** 同意协议 */
					if (InputValidator.checkAgreement(RegistActivity.this, agreementCheckBox)) {
						/** 网络连接 */
						if (InputValidator.checkNetwork(RegistActivity.this, false)) {
							/** 设置button不可点击 */
							registButton.setClickable(false);
							/** 注册 */
							register();
						}
					}
				}
			}
			break;
			
		// popupDialog is non-null here because showPopup creates it before it sets this activity
		// as the image's click listener.
		case R.id.get_virtual_img:
			popupDialog.dismiss();
			AndroidUtil.showToast(RegistActivity.this, "注册成功");
			Intent intent = new Intent(RegistActivity.this, HandPwdCreateActivity.class);
			startActivity(intent);
			// The result is set before finish so the screen that started registration receives
			// RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/** 注册 */
	private void register() {
		sidPrefs = PreferenceHelper.getInstance(RegistActivity.this, "sid");
		// If saveSid has never stored "registSid", the string "-1" is sent as sessionId.
		sessionId = sidPrefs.getString("registSid", "-1");

		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("mobile", mobile);
			// Only the MD5 digest of the trimmed password goes into the request.
			jsonRequest.put("password", Md5Util.md5(password));
			jsonRequest.put("authCode", authCode);
			jsonRequest.put("sessionId", sessionId);
			// This uses the same operateType, "authreg", that sendSmsCode sends when it requests
			// the code.
			jsonRequest.put("operateType", "authreg");

			jsonRequest = SignUtil.signRequest(jsonRequest, RegistActivity.this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(RegistActivity.this);
			Request myFavoriteRequest = new Request(ApiUrls.REGIST).setMethod(HttpMethod.Post);

			myFavoriteRequest.addHeader("Content-Type", "application/json");
			myFavoriteRequest.addParam("", jsonRequest.toString());

			RegistCallback callback = new RegistCallback(this);
			new HttpAsyncExcutor().execute(httpClient, myFavoriteRequest, callback);

		} catch (Exception e) {
			// On an exception the request is never sent, and registButton, already made
			// unclickable in onClick, stays that way.
			e.printStackTrace();
		}
	}

	/** sid信息 */
	private PreferenceHelper sidPrefs;
	/** 手机号 */
	private String mobile;
	/** 验证码 */
	private String authCode;
	/** 密码 */
	private String password;
	/** sessionId */
	private String sessionId;
	/** 用户信息 */
	private PreferenceHelper userPrefs;
	/**
	 * 弹框
	 * 
	 * @param providerInfo 弹框类型
	 */

	final void showPopup(String providerInfo) {
		/** 弹窗 */
		popupDialog = new PopupDialog(RegistActivity.this);
		// A non-cancelable dialog ignores the back key, so it closes only through an explicit
		// dismiss, such as the one in the image-click case of onClick.
		popupDialog.setCancelable(false);
		popWebView = popupDialog.getWebView();
		popImageView = popupDialog.getImageView();
		popLayout = popupDialog.getLayout();

		// A null providerInfo throws here. Any value other than "2", "3" or "4" skips every
		// branch, and the dialog is shown with its views left as they were.
		if (providerInfo.equals("2") || providerInfo.equals("3")) {
			// Both web variants hide the image. Because the whole default user-agent string is
			// replaced, the web view's user agent ends up as exactly "yqapp_android".
			popImageView.setVisibility(View.GONE);

			/** 获取默认的useragent的值 */
			userAgent = popWebView.getSettings().getUserAgentString();
			/** 设置UserAgent */
			popWebView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android"));

			if (providerInfo.equals("2")) {
				/** 自定义页面 */
				/** 设置高度 */
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) popWebView
						.getLayoutParams();
				// customerInfo must already hold the activity result map. The int cast drops any
				// fractional part of the pop height, so 320.7 becomes 320.
				layoutParams.height = (int) customerInfo.getActivityResultMap().getPopHeight();
				popWebView.setLayoutParams(layoutParams);
				/** 设置网页 */
				popWebView.loadDataWithBaseURL(null, customerInfo.getActivityResultMap().getPopShow(),
						"text/html", "utf-8", null);
			} else if (providerInfo.equals("3")) {
				/** H5 */
				popWebView.setWebViewClient(new LoginWebViewClient(this));
				// popActivityId must already be set, because it picks the H5 page that is loaded
				// through a LoginWebViewClient built with this activity.
				popWebView.loadUrl(ImageUrlBuilder.getH5Url(popActivityId, RegistActivity.this));
			}

			// The close listener is attached only for the two web variants; the image variant
			// closes through onClick instead.
			popupDialog.setOnCloseListener(new PopupCloseListener(this));

		} else if (providerInfo.equals("4")) {
			/** 静态图片 */
			popWebView.setVisibility(View.GONE);
			// Hiding both the web view and the layout leaves the image as the only visible content
			// of the dialog.
			popLayout.setVisibility(View.GONE);
			/** 设置图片 */
			new ImageLoader(ImageUrlBuilder.getImageUrl(popActivityId,
					RegistActivity.this), popImageView);
			// Clicks on the image go to this activity's onClick, which dispatches by view id.
			popImageView.setOnClickListener(this);
		}
		popupDialog.show();
	}

	/** 获取验证码倒计时 */
	int countdownSeconds = 60;
	/** 获取验证码计数 */
	int retryCount = 1;
	/** 设置handler处理控件更新 */
	Handler handler = new Handler();
	/** 获取验证码倒计时任务 */
	Runnable countdownTask = new CountdownRunnable(this);
	String popupAlert;
	/** 弹框图片 */
	private ImageView popImageView;
	/** 弹框H5 */
	private WebView popWebView;
	/** 弹框布局 */
	private LinearLayout popLayout;
	/** 浏览器的UserAgent */
	private String userAgent;
	/** 活动ID */
	String popActivityId;

	/**
	 * 获取验证码
	 */
	public void sendSmsCode() {
		try {
			JSONObject jsonRequest = new JSONObject();
			/** 手机号 */
			jsonRequest.put("operateCode", mobile);
			jsonRequest.put("operateType", "authreg");
			// The mobile number travels under the key operateCode here, while register sends it
			// under mobile.
			jsonRequest = SignUtil.signRequest(jsonRequest, RegistActivity.this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(RegistActivity.this);
			Request myFavoriteRequest = new Request(ApiUrls.GET_AUTH_CODE).setMethod(HttpMethod.Post);

			myFavoriteRequest.addHeader("Content-Type", "application/json");
			myFavoriteRequest.addParam("", jsonRequest.toString());

			// The callback receives this activity so the asynchronous response can reach its
			// fields and methods.
			AuthCodeCallback callback = new AuthCodeCallback(this);

			new HttpAsyncExcutor().execute(httpClient, myFavoriteRequest, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存信息
	 */
	final void saveUserInfo() {
		// Writes to the same "user" preferences that PwdManagementActivity reads hasPayPwd from
		// and MyVirtualDetailActivity reads id from.
		userPrefs = PreferenceHelper.getInstance(RegistActivity.this, "user");
		// customerInfo and its id must be non-null, because longValue() on a null id throws before
		// any value is stored.
		userPrefs.put("id", customerInfo.getId().longValue());
		userPrefs.put("name", customerInfo.getName());
		userPrefs.put("realName", customerInfo.getRealName());
		userPrefs.put("realNameStar", customerInfo.getRealNameStar());
		userPrefs.put("idnoStar", customerInfo.getIdnoStar());
		// Masked variants of the name, id number and mobile are stored alongside the plain name
		// and real name. The status is always written as 1, whatever customerInfo holds.
		userPrefs.put("mobileStar", customerInfo.getMobileStar());
		/** 是否提交过支付密码，或设置过支付密码 */
		userPrefs.put("hasPayPwd", Boolean.valueOf(customerInfo.isHasPayPwd()));
		/** 状态 */
		userPrefs.put("status", 1);
	}

	/**
	 * 保存sessionID
	 */
	final void saveSid() {
		sidPrefs = PreferenceHelper.getInstance(RegistActivity.this, "sid");
		// Stores the new session id under the same "registSid" key that register reads.
		sidPrefs.put("registSid", customerInfo.getSessionId());
	}

}
