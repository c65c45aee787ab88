/*
 * Hosts the app's choose page in an embedded X5WebView, shows an optional server-supplied notice
 * banner above it, and shows login and register buttons when no refresh token is stored.
 * refreshPage decides what to do each time the page is shown: load pageUrl, call back into a
 * stored JavaScript function, or do nothing. Before either web action, fetchCookieThenCall may
 * fetch a session cookie in a background thread, and checkTokenAndCall then checks the user token.
 * The page talks back through the "jsObj" bridge. Bridge calls are queued as numbered messages on
 * handler, which does the navigation, the token replies and the browser launches.
 */
package com.calvatra.yiqian.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.h5.common.CommonWebActivity;
import com.calvatra.yiqian.activity.nat.common.LoginActivity;
import com.calvatra.yiqian.activity.nat.common.RegistFirstActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.DoubleParamListner;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.NoticeDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.AppConfig;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.webview.X5WebView;
import com.renrovel.apptrack.AppTrack;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setMoneyUrl has to run before the page can load, because refreshPage, fetchCookieThenCall and
 * checkTokenAndCall all read pageUrl.
 */
public class SelfChooseFragment extends BaseFragment {
	/**
	 * The three MODE_ values tell checkTokenAndCall how to finish. A "from" value other than these
	 * three makes it do nothing.
	 */
	private static final int MODE_SEND_TOKEN = 1;
	private static final int MODE_CALL_JS = 2;

	private static final int MODE_LOAD_PAGE = 3;

	private LinearLayout webContainer;
	private X5WebView webView;

	private Button loginButton;
	private Button registerButton;
	private TextView noticeCloseView;
	private View noticeClickLayout;
	private View loginLayout;
	private ProgressBar progressBar;

	private WebView noticeWebView;

	private StartActivityController startActivityController;
	private CommonController commonController;
	private UserController userController;

	private String pageUrl;
	/**
	 * Written by the web client in onPageStarted and read inside the JavaScript bridge callback,
	 * so it is volatile so that each thread sees the latest value.
	 */
	private volatile String currentPageUrl;
	/**
	 * jsFunction and jsData are stored when the page sends "naviInit" (handler message 0). They
	 * are replayed on later refreshes in MODE_CALL_JS.
	 */
	private String jsFunction;
	private JSONObject jsData;
	private String noticeHref;

	private View titleLayout;
	private View noticeLayout;

	/**
	 * Receives page-switch requests from handler message 2 as (flag, url). The flag is 1 for the
	 * item list page, 0 for the home page and 4 for the account page.
	 */
	private DoubleParamListner<Integer, String> callBackListener;

	/**
	 * Holds the page's setFunction callback from a native jump. onLoginResult later calls it with
	 * the login outcome. Any other bridge command clears it.
	 */
	private JSONObject pendingSetFunction;

	/**
	 * Counts background cookie fetches in a row. Once it passes 5, the fetch is skipped and the
	 * token check goes ahead without a cookie.
	 */
	private int retryCount;
	/**
	 * True after init and after each non-empty setMoneyUrl call, so the next refreshPage does a
	 * full page load instead of a JavaScript callback.
	 */
	private boolean needReload;

	@Override
	public void initViews(View thisConvertView) {
		webContainer = (LinearLayout) thisConvertView.findViewById(
				R.id.common_webview_layout);
		titleLayout = thisConvertView.findViewById(R.id.common_title_layout);
		//app noticePage
		noticeCloseView = (TextView) thisConvertView.findViewById(R.id.notice_close);
		noticeClickLayout = thisConvertView.findViewById(R.id.notice_click_layout);
		loginLayout = thisConvertView.findViewById(R.id.common_login_layout);
		loginButton = (Button) thisConvertView.findViewById(R.id.common_login_btn_login);
		registerButton = (Button) thisConvertView.findViewById(R.id.common_login_btn_register);
		progressBar = (ProgressBar) thisConvertView.findViewById(R.id.common_webview_progressbar);
		noticeWebView = (WebView) thisConvertView.findViewById(R.id.notice_webview);
		noticeLayout = thisConvertView.findViewById(R.id.notice_layout);

		titleLayout.setVisibility(View.GONE);

		startActivityController = new StartActivityController(getActivity());
		commonController = new CommonController(getActivity());
		userController = new UserController(getActivity());

		retryCount = 0;
		// initWebView must run after webContainer is looked up, because it adds the new web view
		// to that container.
		initWebView();
		needReload = true;
	}

	@Override
	public void initListeners() {
		/*app notice*/
		noticeCloseView.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setLoginState(false);
						noticeLayout.setVisibility(View.GONE);
					}
				}
		);

		noticeClickLayout.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no href, for example before any notice has loaded, a tap on the
						// notice does nothing.
						if (!StringUtil.isEmpty(noticeHref)) {
							Intent intent = new Intent(getActivity(), CommonWebActivity.class);
							intent.putExtra("web_url", noticeHref);
							intent.putExtra("activity_title", getResources().getString(R.string.app_insurance));
							startActivity(intent);
						}
					}
				}
		);

		loginButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
		);

		registerButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), RegistFirstActivity.class));
					}
				}
		);
	}

	@Override
	public View createContentView(LayoutInflater flater, ViewGroup menuGroup) {

		return setupView(
				flater.inflate(R.layout.common_main_fragment_layout, menuGroup, false));
	}

	private void initWebView() {
		// Tears down an existing web view only when the container already holds more than one
		// child. It then builds a new one in every case.
		if (webContainer.getChildCount() > 1) {
			webContainer.removeAllViews();
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		webView = new X5WebView(getActivity());
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(mParams);
		webView.setWebViewClient(new CustomWebViewClient());

		String ua = webView.getSettings().getUserAgentString();

		LogUtil2.debug(this, "userAgent===" + ua);

		// Replacing the whole agent string with a fixed token means the agent always becomes
		// "yqapp_android/oadzApp", whatever the default was.
		webView.getSettings().setUserAgentString(ua.replace(ua, "yqapp_android") + "/oadzApp");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		// The page calls jsObj.jsCallAndroid(json). The JsInterface class checks the page's host
		// before it acts on the call.
		webView.addJavascriptInterface(new JsInterface(), "jsObj");
		webView.getSettings().setCacheMode(-1);

		webContainer.addView(webView);
	}

	private void loadNotice() {
		JSONObject param = new JSONObject();

		try {
			param.put("pageCode", PageCodeEnum.CHOOSE_PAGE.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commonController.getNotice(param, new CallBack() {
			@Override
			public void onSuccess(Object msgObj) {
				showNotice((NoticeDTO) msgObj);
			}

			// The notice is drawn only while the fragment is still attached. A height of zero or
			// less hides the notice area instead.
			public void showNotice(NoticeDTO noticeDTO) {
				if (noticeDTO != null && getActivity() != null) {
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noticeWebView.getLayoutParams();
					if (noticeDTO.getHeight() > 0) {
						noticeLayout.setVisibility(View.VISIBLE);
						// The server height is based on a 1920-pixel-high screen, so a height of
						// 300 on a 1280-pixel screen becomes 300*1280/1920 = 200. Multiplying
						// first keeps the integer division from dropping the height to zero.
						layoutParams.height = noticeDTO.getHeight() * AndroidUtil.getScreenHeight(getContext()) / 1920;
						noticeWebView.setLayoutParams(layoutParams);
						noticeWebView.getView().setHorizontalScrollBarEnabled(false);
						noticeWebView.getView().setVerticalScrollBarEnabled(false);

						noticeWebView.loadDataWithBaseURL(null, noticeDTO.getShowView(), "text/html", "utf-8", null);
						// The href is resolved against the configured domainH5 base, so a tap
						// opens the full address in CommonWebActivity.
						noticeHref = WebBridgeHelper.buildPageUrl(noticeDTO.getHref(),
								WebBridgeHelper.getConfigValue("domainH5", getActivity()));
					} else {
						noticeLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFail(ErrorDTO errorDTO) {

			}
		});
	}

	public void refreshPage() {
		// The notice is requested only for logged-in users. Otherwise it is hidden without a
		// network call.
		if (isLoggedIn()) {
			loadNotice();
		} else {
			noticeLayout.setVisibility(View.GONE);
		}
		// A stored refresh token counts as logged in for the web area, which is a separate check
		// from isLoggedIn used for the notice.
		if (!StringUtil.isEmpty(PrefsUtil.getString2(getActivity(), "hrinsurance_user",
				"user_refresh_token", null))) {
			loginLayout.setVisibility(View.GONE);
			// needReload is cleared even when webView is null, so a missing view does not keep
			// re-triggering the load.
			if (needReload) {
				if (webView != null) {
					fetchCookieThenCall(null, MODE_LOAD_PAGE);
				}
				needReload = false;
			} else {
				//计数埋点
				AppTrack.setActivityTopic(getActivity(), PageCodeEnum.YQ_LOAN.getValue());
				AppTrack.countView(PageCodeEnum.YQ_LOAN.getValue());
				// A callback is replayed only if the page registered one through naviInit.
				if (!StringUtil.isEmpty(jsFunction)) {
					fetchCookieThenCall(null, MODE_CALL_JS);
				}
			}
		} else {
			//显示登录注册按钮栏
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Code 10 is reported to the page as "success" and 11 as "cancel". Any other code sends the
	 * token with no loginState. Nothing happens unless a jump has stored pendingSetFunction with a
	 * non-empty jsFunction.
	 */
	public void onLoginResult(int code) {
		if (pendingSetFunction != null) {
			String jsFunction = pendingSetFunction.optString("jsFunction");
			JSONObject jsData = pendingSetFunction.optJSONObject("jsData");

			if (webView != null && pageUrl != null && !StringUtil.isEmpty(jsFunction)) {
				JSONObject paramsJsonObj = new JSONObject();
				JSONObject nativeDataObj = new JSONObject();
				try {
					nativeDataObj.put("token", WebBridgeHelper.getUserToken(getActivity()));
					if (code == 10) {
						nativeDataObj.put("loginState", "success");
					} else if (code == 11) {
						nativeDataObj.put("loginState", "cancel");
					}
					// A missing jsData is sent as an empty string, so the key is still there for
					// the page.
					paramsJsonObj.put("jsData", jsData == null ? "" : jsData);
					paramsJsonObj.put("nativeData", nativeDataObj);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				callJs(paramsJsonObj, jsFunction);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	/**
	 * The cookie fetch and the retries run off the main thread. Each attempt posts message 11,
	 * which calls this method again on the handler's thread until one of the exit conditions
	 * holds.
	 */
	private void fetchCookieThenCall(final String jsFunction, final int from) {
		if (webView == null) {
			return;
		}
		// The fetch is skipped when there is no user token, when a cookie is already stored, or
		// when retryCount has passed 5. Starting from 0 with no cookie ever returned, that allows
		// six background fetches, and the seventh call goes on to the token check.
		if (WebBridgeHelper.getUserToken(getActivity()).equals("")
				||!AppConfig.getInstance().getValue().equals("")||retryCount>5) {
			retryCount = 0;
			checkTokenAndCall(jsFunction, from);
		} else {
			retryCount++;
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							try {
								URL url = new URL(pageUrl);
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								LogUtil2.debug(this, "******()()()");
								LogUtil2.debug(this, conn.toString());
								// Only the part of the first Set-Cookie header before ";" is kept.
								// For example "SID=abc; Path=/" is stored as "SID=abc".
								String value = conn.getHeaderField("set-cookie");
								LogUtil2.debug(this, "******()()()");
								if (value != null) {
									int index = value.indexOf(";");
									String cookie = index >= 0 ? value.substring(0, index) : value;
									AppConfig.getInstance().setValue(cookie);
								}
								Message msg = new Message();
								msg.what = 11;
								JSONObject obj = new JSONObject();
								obj.put("functionName", jsFunction);
								obj.put("from", from);
								msg.obj = obj;
								handler.sendMessage(msg);
							} catch (Exception ex) {
								ex.printStackTrace();
								JSONObject retryObj = new JSONObject();
								try {
									retryObj.put("functionName", jsFunction);
									retryObj.put("from", from);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A failed request still posts message 11 so the retry count moves
								// on. Without it the flow would stop and the page would never
								// load.
								handler.obtainMessage(11, retryObj).sendToTarget();
							}
						}
					}
			).start();
		}
	}

	/**
	 * The result is sent to the page with callJs, or the page is loaded, depending on "from". In
	 * MODE_CALL_JS the stored fields are used, not the jsFunction argument.
	 */
	private void checkTokenAndCall(final String jsFunction, final int from) {
		JSONObject data = new JSONObject();
		WebBridgeHelper.getUserToken(getActivity());
		try {
			data.put("token", WebBridgeHelper.getUserToken(getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userController.checkToken(
				data, new CallBack() {
					@Override
					public void onSuccess(Object msgObj) {
						handleToken((String) msgObj);
					}

					public void handleToken(String vToken) {
						LogUtil2.debug(this, "SelfChooseFragment token received");
						// An empty token from a successful check does nothing, whatever the mode.
						if (!StringUtil.isEmpty(vToken) && webView != null) {
							if (from == MODE_LOAD_PAGE) {
								WebBridgeHelper.syncWebCookies(getActivity(), pageUrl);
								LogUtil2.debug(this, "SelfChooseFragment page  " + pageUrl);
								// Cookies are synced before loadUrl so that the first request for
								// the page already carries the session.
								webView.loadUrl(pageUrl);
							} else if (from == MODE_SEND_TOKEN) {
								JSONObject paramsJsonObj = new JSONObject();
								JSONObject nativeDataObj = new JSONObject();
								try {
									nativeDataObj.put("token", vToken);
									paramsJsonObj.put("nativeData", nativeDataObj);
								} catch (JSONException ex) {
									ex.printStackTrace();
								}
								callJs(paramsJsonObj, jsFunction);
							} else if(from==MODE_CALL_JS){
								JSONObject paramsJsonObj = new JSONObject();
								JSONObject nativeDataObj = new JSONObject();
								try {
									nativeDataObj.put("token", WebBridgeHelper.getUserToken(getActivity()));
									paramsJsonObj.put("jsData", jsData);
									paramsJsonObj.put("nativeData", nativeDataObj);
								} catch (JSONException ex) {
									ex.printStackTrace();
								}
								callJs(paramsJsonObj, SelfChooseFragment.this.jsFunction);
							}
						}
					}

					@Override
					public void onFail(ErrorDTO errorDTO) {
						// On failure the page still loads (MODE_LOAD_PAGE), and a callback still
						// gets an answer: jsData only, or an empty token for MODE_SEND_TOKEN.
						if (errorDTO != null && webView != null) {
							if (from == MODE_LOAD_PAGE) {
								LogUtil2.debug(this, "qiandai" + pageUrl);
								WebBridgeHelper.syncWebCookies(getActivity(), pageUrl);
								webView.loadUrl(pageUrl);
								//计数
								AppTrack.initWebView(webView);
							} else if(from==MODE_CALL_JS){
								JSONObject paramsJsonObj = new JSONObject();
								try {
									// If jsData is null, JSONObject.put removes the key. The
									// object stays empty and callJs calls the function with no
									// arguments.
									paramsJsonObj.put("jsData", jsData);
									callJs(paramsJsonObj, SelfChooseFragment.this.jsFunction);
								} catch (JSONException ex) {
									ex.printStackTrace();
								}
							}else if (from == MODE_SEND_TOKEN) {
								JSONObject paramsJsonObj = new JSONObject();
								JSONObject nativeDataObj = new JSONObject();
								try {
									nativeDataObj.put("token", "");
									paramsJsonObj.put("nativeData", nativeDataObj);
									callJs(paramsJsonObj, jsFunction);
								} catch (JSONException ex) {
									ex.printStackTrace();
								}
							}
						}
					}
				}
		);
	}

	/**
	 * Builds a "javascript:" URL. An empty or null data object gives fn(). Otherwise the JSON text
	 * is inlined, for example fn({"nativeData":{"token":"t"}}).
	 */
	private void callJs(JSONObject data, String jsFunction) {
		if (webView != null) {
			if (data != null && data.keys().hasNext()) {
				LogUtil2.debug(this, "发现：回调H5，回调内容：javascript：" + jsFunction + "(...)");
				webView.loadUrl("javascript:" + jsFunction + "(" + data + ")");
				AppTrack.initWebView(webView);
			} else {
				LogUtil2.debug(this, "发现页：回调H5，回调内容：javascript：" + jsFunction + "()");
				webView.loadUrl("javascript:" + jsFunction + "()");
				AppTrack.initWebView(webView);
			}
		}

	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Reject pages whose certificate could not be verified
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Records the address that is actually loading. jsCallAndroid compares it with pageUrl
			// before it acts on a bridge call.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil2.debug(this, "!!!!!!!!!!mw");
			LogUtil2.debug(this, "钱袋url1：" + url);
			// tel: links are handed to the system dialer. Every other URL is loaded inside this
			// same web view, and returning true stops the default handling.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				LogUtil2.debug(this, "钱袋url：" + url);
				view.loadUrl(url);

				AppTrack.initWebView(view);
			}

			return true;
		}
	}

	/**
	 * Bridge calls are turned into handler messages, so the work runs on the handler's thread and
	 * not on the thread that called the bridge.
	 */
	private class JsInterface {
		@JavascriptInterface
		public void jsCallAndroid(String params) {
			LogUtil2.debug(this, "Money param+++++++" + params);
			// Calls are ignored unless the page now loading is on the same host as pageUrl.
			if (!StringUtil.isEmpty(params) && WebBridgeHelper.isSameHost(currentPageUrl, pageUrl)) {
				try {
					JSONObject paramsJsonObj = new JSONObject(params);
					String functionName = paramsJsonObj.optString("functionName");
					if ("jumpValue".equals(functionName)) {
						pendingSetFunction = null;
						JSONObject dataObjectJson = paramsJsonObj.optJSONObject("dataObject");
						String pageCode = dataObjectJson.optString("pageCode");
						// The home, item list and account pages become page-switch requests for
						// callBackListener. Any other page code opens a native screen through
						// startActivityController.
						if (pageCode.equals(PageCodeEnum.ITEM_LIST_PAGE.getName())) {
							Message m = new Message();
							m.what = 2;
							m.obj = dataObjectJson.optString("url");
							m.arg1 = 1;
							handler.sendMessage(m);
						} else if (pageCode.equals(PageCodeEnum.HOME_PAGE.getName())) {
							Message m = new Message();
							m.what = 2;
							m.obj = dataObjectJson.optString("url");
							m.arg1 = 0;
							handler.sendMessage(m);
						} else if (pageCode.equals(PageCodeEnum.MY_ACCOUNT_PAGE.getName())) {
							Message m = new Message();
							m.what = 2;
							m.obj = dataObjectJson.optString("url");
							m.arg1 = 4;
							handler.sendMessage(m);
						} else {
							// Keep the page's setFunction callback for the login result
							JSONObject naviInit = dataObjectJson.optJSONObject("naviInit");
							// The nested naviInit.dataObject.setFunction is kept so the login
							// screen's result can be passed back with onLoginResult.
							if (naviInit != null) {
								JSONObject tmp = naviInit.optJSONObject("dataObject");
								if (tmp != null) {
									pendingSetFunction = tmp.optJSONObject("setFunction");
								}
							}
							startActivityController.
									toNextActivity(
											pageCode,
											dataObjectJson.optJSONObject("businessData"),
											dataObjectJson.optString("url"), naviInit
									);
						}
					} else if ("getToken".equals(functionName)) {
						// getToken names a JavaScript function. Message 4 answers it through
						// checkTokenAndCall in MODE_SEND_TOKEN.
						JSONObject tmp = paramsJsonObj.optJSONObject("dataObject");
						String tmpstr = tmp.optString("jsFunction");
						handler.obtainMessage(
								4, tmpstr
						).sendToTarget();
						pendingSetFunction = null;
					}else if ("outBrowser".equals(functionName)){
						JSONObject dataObjectJson = paramsJsonObj.optJSONObject("dataObject");
						handler.obtainMessage(
								6,dataObjectJson.optString("url")
						).sendToTarget();
						pendingSetFunction = null;
					}  else if ("naviInit".equals(functionName)) {
						JSONObject dataObjectJson = paramsJsonObj.optJSONObject("dataObject");
						handler.obtainMessage(0,dataObjectJson).sendToTarget();
						pendingSetFunction = null;
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Message codes: 0 stores the naviInit callback, 2 passes on a page switch, 4 answers
	 * getToken, 5 blanks the web view, 6 opens the system browser, 11 retries the cookie step.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					JSONObject dataObjectJson = (JSONObject) msg.obj;
					LogUtil2.debug(this, "msg+++++++++" + msg.obj.toString());
					// Only a nested setFunction object replaces the stored callback. Without it
					// the earlier jsFunction and jsData stay as they were.
					JSONObject naviInit = dataObjectJson.optJSONObject("setFunction");
					if (naviInit != null) {
						jsData=naviInit.optJSONObject("jsData");
						jsFunction=naviInit.optString("jsFunction");
					}
					break;
				}
				case 2: {
					if (getCallBackListener() != null) {
						int flag = msg.arg1;
						String url = (String) msg.obj;
						getCallBackListener().onCallBack(flag, url);
					}
					break;
				}
				case 4: {
					String data = (String) msg.obj;
					if (!StringUtil.isEmpty(data)) {
						// An empty function name is dropped, so the token is never sent to an
						// unnamed function.
						checkTokenAndCall(data, MODE_SEND_TOKEN);
					}
					break;
				}
				case 5:
					if (webView != null) {
						LogUtil2.debug(this, "++++++++find load++++++++++");
						webView.loadUrl("about:blank");
						//计数
						AppTrack.initWebView(webView);
					}
					break;
				case 6: {
					String url = (String) msg.obj;
					if(!StringUtil.isEmpty(url)){
						openBrowser(url);
					}
					break;
				}
				case 11: {
					JSONObject obj1 = (JSONObject) msg.obj;
					// Hands back the saved function name and mode, which keeps the meaning of the
					// first call across the thread hop.
					fetchCookieThenCall(obj1.optString("functionName"), obj1.optInt("from"));
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Opens the address in whatever app the system picks for ACTION_VIEW.
	 */
	private void openBrowser(String url){
		Uri uri= Uri.parse(url);
		startActivity(new Intent(Intent.ACTION_VIEW,uri));
	}

	public String getPageUrl() {
		return pageUrl;
	}

	/**
	 * Adds the common parameters as a sorted query string onto url and marks the page for
	 * reloading. An empty url leaves pageUrl and needReload as they were.
	 */
	public void setMoneyUrl(String url, int channel,
							Context context) {
		if (!StringUtil.isEmpty(url)) {
			needReload=true;
			JSONObject obj = new JSONObject();
			WebBridgeHelper.putCommonParams(obj, context, channel);
			pageUrl = url + WebBridgeHelper.buildSortedQuery(obj);
			LogUtil2.debug(this, "MoneyUrl++" + url);
		}
	}



	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (progressBar != null) {
				// At 100 percent the bar is hidden. Any lower value shows it with that progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		}
	}

	public DoubleParamListner<Integer, String> getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(DoubleParamListner<Integer, String> callBackListener) {
		this.callBackListener = callBackListener;
	}
}
