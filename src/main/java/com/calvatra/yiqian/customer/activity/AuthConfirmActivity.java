/*
 * Confirms a mobile number with an SMS code, in one of two modes picked by the static authMode. In
 * mode 0 the number and password come from the launching intent, the number is shown read-only,
 * and the code is submitted with the hashed password. In mode 1 a customer id comes from the
 * intent, the number is editable, and the code is submitted with that id. Each request is signed
 * by SignUtil and run asynchronously with a callback built from this activity. The popup and save
 * methods and several fields are package-private, so code in this package can reach them.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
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
 * authMode is static, so every instance shares it and it keeps its last value. It must be set
 * before launch, because onCreate and bindViews read it once, while onClick rereads it on each
 * tap.
 */
public class AuthConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	// 认证模式
	public static int authMode = 0;
	// 获取验证码
	Button getCodeButton;

	// 确定认证
	Button authButton;

	/** 设置顶部返回按钮及标题文本 */
	public Button backButton;
	public TextView titleView;
	// 手机号
	private String mobile;

	// 用户密码
	private String password;

	// 动态验证码
	private String authCode;

	/**
	 * Filled only in mode 1, through getLong, which yields 0 when the id extra is missing.
	 */
	Long customerId;

	private String sessionId;

	private String requestUrl;

	private EditText userMobileInput;

	private EditText authCodeInput;

	private TextView userMobileText;

	private Button newMobileButton;

	private ImageView popupImage;

	private WebView popupWebView;

	private LinearLayout popupLayout;

	PopupDialog popupDialog;

	private String userAgent;

	private PreferenceHelper userPrefs;

	private PreferenceHelper sidPrefs;

	CustomerInfoDTO customerInfo;

	String pageId;

	String extraText;

	int countdownSeconds = 60;

	/**
	 * Created together with the activity, so it posts to the looper of the constructing thread,
	 * normally the main thread.
	 */
	Handler handler = new Handler();

	Runnable countdownTask = new CountdownTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置主标题
		TrackUtil.trackView(this, "认证手机", "", "");

		// 打开页面
		setContentView(R.layout.auth_confirm);

		// 获取传递数据
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, and this line then throws.
		mobile = extras.getString("mobile");
		if (authMode == 1) {
			customerId = extras.getLong("id");
		} else {
			password = extras.getString("password");
		}

		// 显示内容
		this.bindViews();
	}

	private void bindViews() {
		/** 初始化顶部返回按钮及标题文本 */
		this.backButton = (Button) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.titleView = (TextView) findViewById(R.id.title);
		this.titleView.setText("认证手机号");

		userMobileInput = (EditText) findViewById(R.id.auth_user_et);
		authCodeInput = (EditText) findViewById(R.id.auth_inputCode);
		userMobileText = (TextView) findViewById(R.id.auth_user_tv);

		// 初始化按钮
		getCodeButton = (Button) findViewById(R.id.auth_getCode);
		authButton = (Button) findViewById(R.id.auth_button);
		newMobileButton = (Button) findViewById(R.id.auth_new_mobile);

		getCodeButton.setOnClickListener(this);
		authButton.setOnClickListener(this);
		newMobileButton.setOnClickListener(this);

		// Mode 0 shows the number as fixed text; other modes swap in an editable field prefilled
		// with it.
		if (authMode == 0) {
			userMobileText.setText(mobile);
		} else {
			userMobileInput.setVisibility(View.VISIBLE);
			userMobileText.setVisibility(View.GONE);

			if (mobile != null || !"".equals(mobile)) {
				userMobileInput.setText(mobile);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 获取验证码
		case R.id.auth_getCode:
			// Mode 0 requests a code for the intent's number after only the agreement check. Mode
			// 1 first validates the typed number, and other modes do nothing.
			if (authMode == 0) {
				if (InputValidator.checkAgreement(this, false)) {
					// Disabled before sending so repeated taps cannot queue several SMS requests;
					// this class never re-enables it.
					getCodeButton.setClickable(false);
					sendSmsCode();
				}
			} else if (authMode == 1) {
				mobile = userMobileInput.getText().toString().trim();
				if (InputValidator.validateMobile(this, mobile)
						&& InputValidator.checkAgreement(this, false)) {
					getCodeButton.setClickable(false);
					sendSmsCode();
				}
			}
			break;

		// 确定认证
		case R.id.auth_button:
			// Any mode other than 0 submits as type 1. The number is read again here because it
			// may have been edited after the code was sent.
			if (authMode == 0) {
				authCode = authCodeInput.getText().toString().trim();
				if (InputValidator.validateAuthCode(this, authCode)
						&& InputValidator.checkAgreement(this, false)) {
					authButton.setClickable(false);
					// 提交认证
					submitAuth(0);
				}
			} else {
				mobile = userMobileInput.getText().toString().trim();
				authCode = authCodeInput.getText().toString().trim();
				if (InputValidator.validateMobile(this, mobile)
						&& InputValidator.validateAuthCode(this, authCode)
						&& InputValidator.checkAgreement(this, false)) {
					authButton.setClickable(false);
					// 提交认证
					submitAuth(1);
				}
			}
			break;

		// 使用新手机号
		case R.id.auth_new_mobile:
			// The caller's result handler receives RESULT_OK even though this flow moves on to a
			// new screen.
			this.setResult(RESULT_OK);
			startActivity(new Intent(this, InputMobileActivity.class));
			this.finish();
			break;

		/** 弹出框图片点击事件 */
		case R.id.get_virtual_img:
			// Reached only from a type 4 popup, where showAuthPopup attaches this listener to the
			// image.
			popupDialog.dismiss();
			AndroidUtil.showToast(this, "认证成功");
			this.setResult(RESULT_OK);
			this.finish();
			break;

		/** 顶部返回按钮 */
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void submitAuth(int actionType) {
		// 获取认证会话 ID
		sidPrefs = PreferenceHelper.open(this, "sid");
		sessionId = sidPrefs.getString("authLogSid", "-1");

		// 加载请求参数
		try {
			// 设置参数
			JSONObject object = new JSONObject();
			object.put("sessionId", sessionId);
			object.put("mobile", mobile);

			// 根据认证类型设置参数
			if (actionType == 0) {
				// Mode 0 sends Md5Util.md5 of the intent password instead of the raw text. Mode 1
				// sends customerId and the code as dynamicCode.
				object.put("password", Md5Util.md5(password));
				object.put("authCode", authCode);
				object.put("operateType", "authmobile");
			} else if (actionType == 1) {
				object.put("customerId", customerId);
				object.put("dynamicCode", authCode);
			}

			// 加密封装请求参数
			JSONObject requestParam = SignUtil.signRequest(object, this);

			// 初始化网络请求工具
			LiteHttpClient client = LiteHttpClient.getInstance(this);

			// 设置请求路径
			if (actionType == 0) {
				// Chosen by the same actionType as the body. requestUrl is a field, so a value
				// other than 0 or 1 would reuse the previous URL.
				requestUrl = ApiUrls.authByPassword;
			} else if (actionType == 1) {
				requestUrl = ApiUrls.authByCode;
			}

			// 设置POST请求
			Request request = new Request(requestUrl).setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			// The whole signed JSON text is added as one parameter with an empty name.
			request.addParam("", requestParam.toString());

			// 构建线程执行请求并构造回调
			HttpAsyncExcutor executor = new HttpAsyncExcutor();
			executor.execute(client, request, new ConfirmAuthCallback(this));
		} catch (Exception e) {
			// 打印系统异常
			e.printStackTrace();
		}
	}

	/** 获取效弹出框 */
	final void showAuthPopup(String param) {
		// 获取弹出框
		popupDialog = new PopupDialog(this);
		// Not cancelable, so the back key and outside taps do not dismiss it.
		popupDialog.setCancelable(false);
		popupWebView = popupDialog.getWebView();
		popupImage = popupDialog.getImageView();
		popupLayout = popupDialog.getLayout();

		// 根据类型进行处理
		if (param.equals("2") || param.equals("3")) {
			// 隐藏图片，使用 WebView 展示
			popupImage.setVisibility(View.GONE);
			// 替换浏览器 UserAgent
			userAgent = popupWebView.getSettings().getUserAgentString();
			// replace(userAgent, ...) swaps out the entire string, so the agent becomes exactly
			// yqapp_android whatever the default was.
			popupWebView.getSettings().setUserAgentString(
					userAgent.replace(userAgent, "yqapp_android"));
			// 如果是 type2 则使用字符串填充
			if (param.equals("2")) {
				android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popupWebView
						.getLayoutParams();
				// customerInfo must already be set or this throws; the pop height is narrowed with
				// an int cast.
				params.height = (int) customerInfo.getActivityResultMap()
						.getPopHeight();
				popupWebView.setLayoutParams(params);
				popupWebView.loadDataWithBaseURL(null, customerInfo
						.getActivityResultMap().getPopShow(), "text/html",
						"utf-8", null);
			} else if (param.equals("3")) {
				// 加载网络页面并接收回调
				popupWebView
						.setWebViewClient(new LoginWebViewClient(this));
				// Types 3 and 4 build their address from pageId, which must be set first.
				popupWebView.loadUrl(ImageUrlBuilder.buildPageUrl(pageId, this));
			}
			// 添加关闭监听
			popupDialog.setOnCloseListener(new PopupCloseListener(this));
		} else if (param.equals("4")) {
			// 隐藏 WebView，使用图片展示
			popupWebView.setVisibility(View.GONE);
			// Any param other than 2, 3 or 4 shows the dialog unconfigured, and a null param
			// throws at the first equals.
			popupLayout.setVisibility(View.GONE);
			// 加载图片
			new ImageLoader(ImageUrlBuilder.buildImageUrl(pageId, this),
					popupImage);
			// 添加点击监听
			popupImage.setOnClickListener(this);
		}
		// 显示对话框
		popupDialog.show();
	}

	public void sendSmsCode() {
		// 通过异步方式请求服务端发送确认码
		try {
			// 设置参数
			JSONObject object = new JSONObject();
			// 设置手机号
			object.put("operateCode", mobile);
			object.put("operateType", "authmobile");
			// 设置安全参数
			JSONObject requestParam = SignUtil.signRequest(object, this);
			// 初始化网络请求工具
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			// 设置POST请求
			Request request = new Request(ApiUrls.sendCodeUrl)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestParam.toString());
			// 构建线程执行请求并构造回调
			HttpAsyncExcutor executor = new HttpAsyncExcutor();
			executor.execute(client, request, new SendCodeCallback(this));
		} catch (Exception e) {
			// 打印系统异常
			e.printStackTrace();
		}
	}

	/** 保存用户信息 */
	final void saveUserInfo() {
		this.userPrefs = PreferenceHelper.open(this, "user");
		// Throws if customerInfo or its id is null; status is always written as 1.
		this.userPrefs.put("id", customerInfo.getId().longValue());
		this.userPrefs.put("name", customerInfo.getName());
		this.userPrefs.put("realName", customerInfo.getRealName());
		this.userPrefs.put("realNameStar", customerInfo.getRealNameStar());
		this.userPrefs.put("idnoStar", customerInfo.getIdnoStar());
		this.userPrefs.put("mobileStar", customerInfo.getMobileStar());
		this.userPrefs.put("hasPayPwd", Boolean.valueOf(customerInfo.isHasPayPwd()));
		this.userPrefs.put("status", 1);
	}

	final void saveSidPrefs() {
		this.sidPrefs = PreferenceHelper.open(this, "sid");
		// Supplies the authLogSid value that the next submitAuth sends as sessionId.
		this.sidPrefs.put("authLogSid", customerInfo.getSessionId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK passes RESULT_OK on to this screen's caller and closes it;
		// other results are ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			this.finish();
		}
	}
}
