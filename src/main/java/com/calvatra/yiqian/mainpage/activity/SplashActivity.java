/*
 * Shows the welcome image and decides which screen follows it. onCreate reads cached flags from
 * the user, quary and web preference files and initialises the app config. With a network it sends
 * the signed version-config request; without one it routes at once. routeAfterSplash posts one of
 * three delayed messages to SplashHandler, and each goTo method starts one activity and finishes
 * this one. The save methods copy fetched DTO fields into preference files, and the request
 * methods hand their responses to listener classes built with this activity.
 */
package com.calvatra.yiqian.mainpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.application.BaseApplication;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.dto.QuaryDTO;
import com.calvatra.yiqian.common.dto.VersionDTO;
import com.calvatra.yiqian.common.dto.WebviewDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.customer.activity.HandPwdVerifyActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 启动页，完成版本更新和常量配置的拉取，依据首次启动及手势密码情况将用户引导至引导页、手势密码校验页或首页
 */
public class SplashActivity extends Activity {
	/**
	 * Receives the delayed MSG_ codes that routeAfterSplash posts.
	 */
	private Handler handler = new SplashHandler(this);
	/**
	 * Each routing message is delivered this many milliseconds after routeAfterSplash posts it.
	 */
	private static final long SPLASH_DELAY_MS = 2000;
	private PreferenceHelper userPrefs;
	private PreferenceHelper quaryPrefs;
	private PreferenceHelper webPrefs;
	private PreferenceHelper versionPrefs;
	private boolean hasHandPwd;
	boolean hasQuaryData;
	boolean hasWebData;
	/**
	 * These must be set before the matching save method runs; the save methods read them without
	 * null checks.
	 */
	QuaryDTO quaryData;
	WebviewDTO webData;
	VersionDTO versionData;
	private boolean isFirstIn;
	/**
	 * The message codes for the three destinations; routeAfterSplash posts exactly one of them per
	 * call.
	 */
	private static final int MSG_MAIN = 1000;
	private static final int MSG_GUIDE = 1001;
	private static final int MSG_HAND_PWD = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackUtil.trackView(this, "欢迎页", "", "");
		setContentView(R.layout.splash);

		userPrefs = PreferenceHelper.open(this, "user");
		// Read once here and used later by routeAfterSplash; a missing key counts as no gesture
		// password.
		hasHandPwd = userPrefs.getBoolean("hasHandPwd", false);

		quaryPrefs = PreferenceHelper.open(this, "quary");
		hasQuaryData = quaryPrefs.getBoolean("hasQuaryData", false);

		webPrefs = PreferenceHelper.open(this, "web");
		hasWebData = webPrefs.getBoolean("hasWebData", false);

		((ImageView) findViewById(R.id.welcome))
			.setBackgroundResource(R.drawable.welcome);
		BaseApplication.init(this);
		ApiUrls.init(this);
		ImageUrlBuilder.init(this);
		ImageUrlBuilder.refresh(this);

		// Without a network no config request is made, and routing uses only the stored isFirstIn
		// and hasHandPwd values.
		if (AndroidUtil.isNetworkAvailable(this)) {
			requestVersionConfig();// 有网络时先拉取版本信息
		} else {
			routeAfterSplash();// 无网络时直接跳转
		}
	}

	/**
	 * 获取网页配置数据及图片域名
	 */
	void requestWebConfig() {
		// The empty JSON object is signed and its text is sent as a single unnamed param with a
		// JSON content type; the response goes to ConfigRequestListener. Any exception while
		// building or submitting is only printed, and no listener is registered in that case.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject = SignUtil.signRequest(jsonObject, this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(this);

			Request request = new Request(ApiUrls.webConfigUrl)
				.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jsonObject.toString());

			HttpAsyncExcutor async = new HttpAsyncExcutor();
			async.execute(httpClient, request, new ConfigRequestListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拉取查询数据
	 */
	final void requestQuaryConfig() {
		// Same request shape as requestWebConfig, sent to quaryConfigUrl, but the response is
		// handed to VersionRequestListener.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject = SignUtil.signRequest(jsonObject, this);
			LiteHttpClient httpClient = LiteHttpClient.getInstance(this);
			Request request = new Request(ApiUrls.quaryConfigUrl)
				.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jsonObject.toString());
			HttpAsyncExcutor async = new HttpAsyncExcutor();
			async.execute(
				httpClient,
				request,
				new VersionRequestListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拉取版本更新信息
	 */
	final void requestVersionConfig() {
		// Same shape again, sent to versionConfigUrl and answered by QuaryRequestListener; this is
		// the request onCreate starts when a network is available.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject = SignUtil.signRequest(jsonObject, this);

			LiteHttpClient httpClient = LiteHttpClient.getInstance(this);

			Request request = new Request(ApiUrls.versionConfigUrl)
				.setMethod(HttpMethod.Post);
			request.addHeader("Content-Type", "application/json");
			request.addParam("", jsonObject.toString());

			HttpAsyncExcutor async = new HttpAsyncExcutor();
			async.execute(
				httpClient,
				request,
				new QuaryRequestListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储查询配置
	 */
	protected void saveQuaryData() {
		// quaryData and its text, page-text, domain and bindcard parts must all be non-null here,
		// or a chained getter throws NullPointerException before the later keys are written.
		quaryPrefs = PreferenceHelper.open(this, "quary");
		quaryPrefs.put("hasQuaryData", true);
		quaryPrefs.put(
			"homeText",
			quaryData.getText().getHomePageText().getShowText());
		quaryPrefs.put(
			"homeTextColor",
			quaryData.getText().getHomePageText().getTextColor());
		quaryPrefs.put("homeUrl", quaryData.getText().getHomePageText().getUrl());
		quaryPrefs.put(
			"assetText",
			quaryData.getText().getAssetPageText().getShowText());
		quaryPrefs.put(
			"assetTextColor",
			quaryData.getText().getAssetPageText().getTextColor());
		quaryPrefs
			.put("assetUrl", quaryData.getText().getAssetPageText().getUrl());
		quaryPrefs.put("productTemplate", quaryData.getProductTemplate());
		quaryPrefs.put("domainService", quaryData.getDomain().getDomainService());
		quaryPrefs.put("domainWebview", quaryData.getDomain().getDomainWebview());
		quaryPrefs.put("domianImg", quaryData.getDomain().getDomianImg());
		quaryPrefs.put(
			"domianBankIconImg",
			quaryData.getDomain().getDomianBankIconImg());
		quaryPrefs.put(
			"activateType",
			quaryData.getBindcard().getActivateBindType());
		quaryPrefs.put(
			"activateText",
			quaryData.getBindcard().getShowMessage());

		// These run again after the writes, repeating the init calls that onCreate made before any
		// data was saved.
		ApiUrls.init(this);
		ImageUrlBuilder.init(this);
	}

	/**
	 * 存储网页配置数据及图片域名
	 */
	protected void saveWebData() {
		// webData must be set before this runs; each getter value is stored under its own key, and
		// ImageUrlBuilder.refresh runs once after all the writes.
		webPrefs = PreferenceHelper.open(this, "web");
		webPrefs.put("hasWebData", true);
		webPrefs.put("pointsMobile", webData.getBonusToTel());
		webPrefs.put("pointsJFB", webData.getBonusToTreasure());
		webPrefs.put("virtualWXTS", webData.getVirtualAssetwxts());
		webPrefs.put("whatVirtual", webData.getWhatIsVirtual());
		webPrefs.put("verifyTieCard", webData.getVerifyTieCard());
		webPrefs.put("bindBankRange", webData.getBankRangeCommon());
		webPrefs.put("question", webData.getQuestionIndex());
		webPrefs.put("registAgreement", webData.getRegistrationProtocol());
		webPrefs.put("growthHistory", webData.getGrowthHistory());
		webPrefs.put("chatWithUs", webData.getChatWithUs());

		ImageUrlBuilder.refresh(this);
	}

	/**
	 * 存储版本更新信息
	 */
	protected void saveVersionData() {
		// versionData must be non-null; its four values go to the version preference file under
		// matching keys.
		versionPrefs = PreferenceHelper.open(this, "version");
		versionPrefs.put("main", versionData.getMain());
		versionPrefs.put("productList", versionData.getProductList());
		versionPrefs.put("webviewConfig", versionData.getWebviewConfig());
		versionPrefs.put("constantConfig", versionData.getConstantConfig());
	}

	/**
	 * 依据是否首次启动及用户是否设置过手势密码跳转到不同页面
	 */
	final void routeAfterSplash() {
		quaryPrefs = PreferenceHelper.open(this, "quary");
		// isFirstIn defaults to true, so a fresh install is routed to the guide. Example:
		// isFirstIn false and hasHandPwd true posts MSG_HAND_PWD, delivered after 2000 ms; both
		// false posts MSG_MAIN.
		isFirstIn = quaryPrefs.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			if (hasHandPwd) {
				this.handler.sendEmptyMessageDelayed(
					MSG_HAND_PWD,
					SPLASH_DELAY_MS);
			} else {
				this.handler.sendEmptyMessageDelayed(
					MSG_MAIN,
					SPLASH_DELAY_MS);
			}
		} else {
			this.handler.sendEmptyMessageDelayed(MSG_GUIDE, SPLASH_DELAY_MS);
		}
	}

	/**
	 * 前往首页
	 */
	final void goToMain() {
		// Calling finish() after starting the next activity removes the splash from the back
		// stack, so pressing back on the next screen does not return here.
		startActivity(new Intent(this, MainTabActivity.class));
		this.finish();
	}

	/**
	 * 前往手势密码校验页
	 */
	final void goToHandPwdVerify() {
		// The static flag is set to 1 before the start, so it already holds that value when
		// HandPwdVerifyActivity is created.
		HandPwdVerifyActivity.fromVerifyFlag = 1;
		startActivity(new Intent(this, HandPwdVerifyActivity.class));
		this.finish();
	}

	/**
	 * 前往引导页
	 */
	void goToGuide() {
		startActivity(new Intent(this, GuideActivity.class));
		this.finish();
	}
}
