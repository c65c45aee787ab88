/*
 * Asks the user to authorise login for an existing account, identified by the id and name from the
 * launching intent. The name is shown inside an HTML message. After the agreement check, the
 * authorise button sends the signed customer id asynchronously to the authorise URL with
 * LoginAuthCallback. showAuthPopup and saveUserInfo repeat the popup and profile-saving logic of
 * AuthConfirmActivity. customerInfo and pageId are package-private, so code in this package can
 * fill them before the popup is shown.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.util.ImageLoader;
import com.calvatra.yiqian.util.InputValidator;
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

public class AuthLoginActivity extends BaseActivity implements View.OnClickListener {
	// 确认授权
	Button authorizeButton;

	/** 设置顶部返回按钮及标题文本 */
	public Button backButton;
	public TextView titleView;

	// 客户 ID
	private Long customerId;

	private String accountName;

	private Button newMobileButton;

	private TextView authTextView;

	private ImageView popupImage;

	private WebView popupWebView;

	private LinearLayout popupLayout;

	PopupDialog popupDialog;

	private String userAgent;

	private PreferenceHelper userPrefs;

	CustomerInfoDTO customerInfo;

	String authTitle;

	String pageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置主标题
		TrackUtil.trackView(this, "授权登录", "", "");

		// 打开页面
		setContentView(R.layout.auth_login);

		// 获取传递数据
		Bundle extras = getIntent().getExtras();
		// getLong returns 0 when the id extra is missing, and a null extras bundle throws on this
		// line.
		customerId = extras.getLong("id");
		accountName = extras.getString("name");

		// 显示内容
		this.bindViews();
	}

	private void bindViews() {
		// 初始化顶部返回按钮
		this.backButton = (Button) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.titleView = (TextView) findViewById(R.id.title);
		this.titleView.setText("授权登录");

		authTextView = (TextView) findViewById(R.id.auth_text);
		// accountName is concatenated straight into the markup, so a null name shows as the text
		// null; fromHtml renders it in the surrounding font colour.
		String authString = "程序员发现您拥有青松保险账号<font color=\"#ff8226\">"
				+ accountName + "</font>，且已绑定青松保险微信，可安全登录蓝桥财富";
		authTextView.setText(Html.fromHtml(authString));

		// 初始化按钮
		authorizeButton = (Button) findViewById(R.id.authorize_button);
		newMobileButton = (Button) findViewById(R.id.authorize_new_mobile);

		authorizeButton.setOnClickListener(this);
		newMobileButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确认授权
		case R.id.authorize_button:
			// Only the agreement is checked. The button is disabled first so repeated taps cannot
			// send duplicate requests, and this class never re-enables it.
			if (InputValidator.checkAgreement(this, false)) {
				authorizeButton.setClickable(false);
				submitAuthorize();
			}
			break;
		// 使用新手机号
		case R.id.authorize_new_mobile:
			// RESULT_OK is returned to the caller even though the user leaves for the new number
			// screen.
			this.setResult(RESULT_OK);
			startActivity(new Intent(this, InputMobileActivity.class));
			this.finish();
			break;
		/** 弹出框图片点击事件 */
		case R.id.get_virtual_img:
			// Reached only from a type 4 popup image; it dismisses the popup, reports success and
			// finishes with RESULT_OK.
			popupDialog.dismiss();
			AndroidUtil.showToast(this, "授权成功");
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

	/**
	 * Sends the authorisation request; the popup comes later from the callback.
	 */
	private void submitAuthorize() {
		// 通过异步方式请求服务端
		try {
			// 设置参数
			JSONObject object = new JSONObject();
			// 设置用户 ID
			object.put("customerId", customerId);
			// 设置安全参数
			JSONObject requestParam = SignUtil.signRequest(object, this);
			// 初始化网络请求工具
			LiteHttpClient client = LiteHttpClient.getInstance(this);
			// 设置POST请求
			Request request = new Request(ApiUrls.authorizeUrl)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestParam.toString());
			// 构建线程执行请求并构造回调
			HttpAsyncExcutor executor = new HttpAsyncExcutor();
			// The body carries only the signed customerId; unlike the confirm flow, no session id
			// is read here.
			executor.execute(client, request, new LoginAuthCallback(this));
		} catch (Exception e) {
			// 打印系统异常
			e.printStackTrace();
		}
	}

	/** 获取效弹出框 */
	final void showAuthPopup(String param) {
		// 获取弹出框
		popupDialog = new PopupDialog(this);
		// Not cancelable, so the back key and outside taps leave it open.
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
			// Replacing the whole user agent string yields exactly yqapp_android.
			popupWebView.getSettings().setUserAgentString(
					userAgent.replace(userAgent, "yqapp_android"));
			// 如果是 type2 则使用字符串填充
			if (param.equals("2")) {
				android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popupWebView
						.getLayoutParams();
				// Needs customerInfo set beforehand or this throws; the pop height is narrowed by
				// an int cast.
				params.height = (int) customerInfo.getActivityResultMap()
						.getPopHeight();
				popupWebView.setLayoutParams(params);
				popupWebView.loadDataWithBaseURL(null, customerInfo
						.getActivityResultMap().getPopShow(), "text/html",
						"utf-8", null);
			} else if (param.equals("3")) {
				// 加载网络页面并接收回调
				popupWebView.setWebViewClient(new LoginWebViewClient(this));
				// pageId must be set before a type 3 or type 4 popup, because both URLs are built
				// from it.
				popupWebView.loadUrl(ImageUrlBuilder.buildPageUrl(pageId, this));
			}
			// 添加关闭监听
			popupDialog.setOnCloseListener(new PopupCloseListener(this));
		} else if (param.equals("4")) {
			// 隐藏 WebView，使用图片展示
			popupWebView.setVisibility(View.GONE);
			// Type 4 shows only the image; params other than 2, 3 and 4 leave the dialog
			// unconfigured.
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
}
