/*
 * Shows a notice that the user's phone is already verified under another account, named in the
 * launch extras, and offers two ways on: merging the accounts or changing the mobile. Merging
 * posts a signed JSON body with the main and current customer ids to the merge endpoint
 * asynchronously, and MergeCallback, given this activity, gets the response. showPopup and
 * saveUserInfo read customerInfo, which this class never assigns, so it must be set before either
 * runs. Changing the mobile starts AuthConfirmActivity for request code 1; an OK result from it,
 * or the get_virtual_img click, ends this screen with RESULT_OK.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 手机已实名
 */
public class AuthMobileActivity extends BaseActivity implements View.OnClickListener {
	public Button backButton;
	public TextView titleView;
	private Button alterMobileButton;
	Button mergeButton;
	private TextView authMobileText;
	/**
	 * Source for showPopup and saveUserInfo; a null value makes both throw.
	 */
	CustomerInfoDTO customerInfo;
	private long customerId;
	private long mainCustomerId;
	private String customerName;
	private PreferenceHelper userPrefs;
	private WebView webView;
	/**
	 * Created by showPopup; the get_virtual_img click dismisses it, so that click must come after
	 * a popup was shown.
	 */
	PopupDialog loadingDialog;
	private String userAgent;
	/**
	 * Used by the "3" and "4" branches of showPopup to build the page and image URLs; not set in
	 * this class.
	 */
	String pageUrl;
	private ImageView virtualImage;
	private LinearLayout buttonLayout;
	String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "账号合并", "", "");
		setContentView(R.layout.auth_mobile);

		// The launching intent must carry extras; a missing "id" or "mainId" reads as 0.
		Bundle params = getIntent().getExtras();
		customerId = params.getLong("id");
		mainCustomerId = params.getLong("mainId");
		customerName = params.getString("name");
		bindViews();
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
        titleView.setText("账号合并");
        authMobileText = (TextView) findViewById(R.id.auth_mobile_text);
		authMobileText.setText("程序员意外发现您手机已经在账户"+customerName + "进行认证，为了方便管理，系统将进行合并");
        mergeButton = (Button) findViewById(R.id.accout_merge);
        alterMobileButton = (Button)findViewById(R.id.alter_mobile);
		
		mergeButton.setOnClickListener(this);
		alterMobileButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.accout_merge:
			if (InputValidator.checkNetwork(AuthMobileActivity.this, false)) {
				// Disabled before sending so repeated taps don't post the merge twice; nothing in
				// this class turns it back on.
				mergeButton.setClickable(false);
				submitMerge();
			}
			break;
		case R.id.alter_mobile:
			// The mode is a static field on AuthConfirmActivity, so it is set before the start and
			// stays 1 for later launches until changed.
			AuthConfirmActivity.authMode = 1;
			Intent main = new Intent(this, AuthConfirmActivity.class);
			Bundle extras = new Bundle();
			extras.putLong("id", customerId);
			extras.putString("mobile", "");
			main.putExtras(extras);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(main, 1);
			break;
		case R.id.get_virtual_img:
			loadingDialog.dismiss();
			AndroidUtil.showToast(this, "认证成功");
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}

	}

	private void submitMerge() {
		// Any failure in building, signing or sending is only printed, and the callback is not
		// reached.
		try {
			JSONObject params = new JSONObject();
			params.put("masterCustomerId", mainCustomerId);
			params.put("id", customerId);
			JSONObject requestBody = SignUtil.signRequest(params,
					AuthMobileActivity.this);

			LiteHttpClient httpClient = LiteHttpClient
					.getInstance(AuthMobileActivity.this);
			Request request = new Request(ApiUrls.MERGE_ACCOUNT_URL)
					.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", requestBody.toString());

			HttpAsyncExcutor excutor = new HttpAsyncExcutor();
			excutor.execute(httpClient, request, new MergeCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showPopup(String res) {
		loadingDialog = new PopupDialog(this);
		loadingDialog.setCancelable(false);
		webView = loadingDialog.getWebView();
		virtualImage = loadingDialog.getImageView();
		buttonLayout = loadingDialog.getButtonLayout();
		// res must be non-null. "2" shows inline HTML and "3" a loaded page, both in the web view;
		// "4" shows only an image that this activity handles clicks on; any other value shows the
		// dialog with its views unchanged.
		if (res.equals("2") || res.equals("3")) {
			virtualImage.setVisibility(View.GONE);
			// 将用户代理替换为应用标识
			userAgent = webView.getSettings().getUserAgentString();
			// Using the whole string as the replace target means the result is just the fixed
			// identifier.
			webView.getSettings().setUserAgentString(
					userAgent.replace(userAgent, "yqapp_android"));

			if (res.equals("2")) {
				android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView
						.getLayoutParams();
				// popHeight is truncated to int and applied as the web view's height in pixels.
				lp.height = (int) customerInfo.getActivityResultMap()
						.getPopHeight();
				webView.setLayoutParams(lp);
				webView.loadDataWithBaseURL(null, customerInfo
						.getActivityResultMap().getPopShow(), "text/html",
						"utf-8", null);
			} else if (res.equals("3")) {
				webView.setWebViewClient(new LoginWebViewClient(this));
				webView.loadUrl(ImageUrlBuilder.buildPageUrl(pageUrl, this));
			}
			loadingDialog.setCloseListener(new PopupCloseListener(this));
		} else if (res.equals("4")) {
			webView.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			new ImageLoader(ImageUrlBuilder.buildImageUrl(
					pageUrl, this), virtualImage);
			virtualImage.setOnClickListener(this);
		}
		loadingDialog.show();
	}

	/**
	 * Copies customerInfo into the "user" preferences and sets status to 1; getId() is unboxed, so
	 * a null id throws.
	 */
	final void saveUserInfo() {
		userPrefs = PreferenceHelper.open(this, "user");
		userPrefs.put("id", customerInfo.getId().longValue());
		userPrefs.put("name", customerInfo.getName());
		userPrefs.put("realName", customerInfo.getRealName());
		userPrefs.put("realNameStar", customerInfo.getRealNameStar());
		userPrefs.put("idnoStar", customerInfo.getIdnoStar());
		userPrefs.put("mobileStar", customerInfo.getMobileStar());
		userPrefs.put("hasPayPwd", customerInfo.isHasPayPwd());
		userPrefs.put("status", 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the AuthConfirmActivity start with code 1 counts here; its OK is passed on to this
		// screen's caller.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
