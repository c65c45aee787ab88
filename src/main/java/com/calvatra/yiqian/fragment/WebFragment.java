/*
 * Hosts an H5 page in an X5 WebView, with native login, register and notice views around it, and a
 * JavaScript bridge named jsObj through which the page asks for navigation, a user token or an
 * external browser. Bridge calls are accepted only while WebBridgeHelper.isSameHost matches the
 * page being shown against pageUrl, and they are handed to messageHandler as Messages rather than
 * acted on where they arrive. Page loads and token requests go through ensureSessionThenCall,
 * which may first fetch a session cookie on a worker thread, then through checkTokenAndDispatch,
 * which asks UserController to check the token and then loads pageUrl or calls back into the page
 * with callJsFunction. initViews must run before refresh, and setPageUrl must supply a URL before
 * the first refresh loads anything.
 */
package com.calvatra.yiqian.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.calvatra.yiqian.util.AppConfig;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.webview.X5WebView;
import com.renrovel.apptrack.AppTrack;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment {
    /**
     * URL loaded into the WebView, with the common query parameters appended by setPageUrl; it is
     * also the host that bridge calls are checked against.
     */
    private String pageUrl;
    /**
     * Set in onPageStarted and read by JsBridge, which may run on a different thread, hence
     * volatile.
     */
    private volatile String currentPageUrl;
    private View titleLayout;
    private View noticeLayout;
    private View loginLayout;
    private View noticeClickLayout;
    private TextView noticeClose;
    private Button loginButton;
    private Button registerButton;
    private ProgressBar progressBar;
    private WebView noticeWebView;
    private X5WebView webView;
    private LinearLayout webContainer;
    private String noticeHref;
    private StartActivityController startActivityController;
    private CommonController commonController;
    private UserController userController;
    /**
     * Counts background cookie fetches in ensureSessionThenCall; it is reset to 0 once a call
     * falls through to checkTokenAndDispatch.
     */
    private int retryCount;
    /**
     * Receives in-app page jumps as a tab index (0, 1 or 4) and a URL; it is looked up again at
     * dispatch time, so it may be null.
     */
    private DoubleParamListner<Integer, String> jsCallback;
    /**
     * jsData and jsFunctionName come from the last naviInit bridge call (handler case 0), and
     * refresh replays them through the ACTION_CALL_JS path.
     */
    private JSONObject jsData;
    private String jsFunctionName;
    /**
     * True until the first refresh after initViews or setPageUrl has started a page load; later
     * refreshes replay the stored JS function instead.
     */
    private boolean needReload;
    /**
     * setFunction block from the most recent jumpValue that opened another screen; every other
     * bridge action clears it, and onLoginResult uses it to report back to the page.
     */
    private JSONObject pendingSetFunction;

    @Override
    public void initViews(View contentView) {
        webContainer = (LinearLayout) contentView.findViewById(R.id.common_webview_layout);
        titleLayout = contentView.findViewById(R.id.common_title_layout);
        noticeClose = (TextView) contentView.findViewById(R.id.notice_close);
        noticeClickLayout = contentView.findViewById(R.id.notice_click_layout);
        loginLayout = contentView.findViewById(R.id.common_login_layout);
        loginButton = (Button) contentView.findViewById(R.id.common_login_btn_login);
        registerButton = (Button) contentView.findViewById(R.id.common_login_btn_register);
        progressBar = (ProgressBar) contentView.findViewById(R.id.common_webview_progressbar);
        noticeWebView = (WebView) contentView.findViewById(R.id.notice_webview);
        noticeLayout = contentView.findViewById(R.id.notice_layout);
        // The title bar is always hidden in this fragment.
        titleLayout.setVisibility(View.GONE);
        startActivityController = new StartActivityController(getActivity());
        commonController = new CommonController(getActivity());
        userController = new UserController(getActivity());
        // setupWebView runs last because it needs webContainer, and needReload is set afterwards
        // so the next refresh loads pageUrl.
        retryCount = 0;
        setupWebView();
        needReload = true;
    }

    @Override
    public void initListeners() {
        noticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the notice also calls setLoginState(false) before hiding the banner.
                setLoginState(false);
                noticeLayout.setVisibility(View.GONE);
            }
        });

        noticeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noticeHref is filled only after a notice with positive height has been shown, so
                // taps before that do nothing.
                if (!StringUtil.isEmpty(noticeHref)) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("web_url", noticeHref);
                    intent.putExtra("activity_title",
                            getResources().getString(R.string.app_insurance));
                    startActivity(intent);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerIntent = new Intent(getActivity(), RegistFirstActivity.class);
                startActivity(registerIntent);
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return setupView(inflater.inflate(R.layout.common_main_fragment_layout, container, false));
    }

    private void setupWebView() {
        // When the container already holds more than one child, an earlier WebView is torn down
        // first: loading is stopped before destroy so no callbacks reach a view that has been
        // freed.
        if (webContainer.getChildCount() > 1) {
            webContainer.removeAllViews();

            webView.stopLoading();

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        webView = new X5WebView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        // Fully transparent background, so the container behind shows until the page paints.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setWebViewClient(new PageWebViewClient());
        // Set here and set again below once network state is known.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        String ua = webView.getSettings().getUserAgentString();
        final String appName = "yqapp_android";
        final String oadzApp = "/oadzApp";
        // Replacing the whole default agent string with appName leaves the agent as appName
        // followed by "/oadzApp".
        webView.getSettings().setUserAgentString(ua.replace(ua, appName) + oadzApp);

        // set js for webview
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Exposes JsBridge to page scripts as window.jsObj, and JavaScript must be enabled first
        // for it to be reachable.
        webView.addJavascriptInterface(new JsBridge(), "jsObj");

        if (AndroidUtil.isNetworkAvailable(getActivity())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // prefer the local cache if there is no network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webContainer.addView(webView);
    }

    /**
     * JsBridge to provide bridge between H5 js calling and native.
     */
    private class JsBridge {
        /**
         * Entry point for page scripts: params is a JSON string with "functionName" and
         * "dataObject". It is ignored when empty or when the page now shown is not on the same
         * host as pageUrl, so navigated-away pages cannot drive native actions.
         */
        @JavascriptInterface
        public void jsCallAndroid(String params) {
            LogUtil2.debug(this, ("Money param+++++++" + params));
            if (!StringUtil.isEmpty(params) && WebBridgeHelper.isSameHost(currentPageUrl, pageUrl)) {
                try {
                    JSONObject result = new JSONObject(params);
                    String action = result.optString("functionName");
                    // jumpValue with one of the three tab page codes is sent to messageHandler as
                    // ACTION_CALL_JS with the tab index in arg1; any other page code opens a
                    // native screen through StartActivityController.
                    if ("jumpValue".equals(action)) {
                        pendingSetFunction = null;
                        JSONObject jsonObject = result.optJSONObject("dataObject");
                        String pageCode = jsonObject.optString("pageCode");

                        if (pageCode.equals(PageCodeEnum.ITEM_LIST_PAGE.getName())) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = jsonObject.optString("url");
                            msg.arg1 = 1;
                            messageHandler.sendMessage(msg);
                        } else if (pageCode.equals(PageCodeEnum.HOME_PAGE.getName())) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = jsonObject.optString("url");
                            msg.arg1 = 0;
                            messageHandler.sendMessage(msg);
                        } else if (pageCode.equals(PageCodeEnum.MY_ACCOUNT_PAGE.getName())) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = jsonObject.optString("url");
                            msg.arg1 = 4;
                            messageHandler.sendMessage(msg);
                        } else {
                            // For a screen opened from here, the setFunction inside
                            // naviInit.dataObject is kept so onLoginResult can call it when that
                            // screen reports a login result.
                            JSONObject naviInitJson = jsonObject.optJSONObject("naviInit");
                            if (naviInitJson != null) {
                                JSONObject naviInitContent = naviInitJson.optJSONObject("dataObject");
                                if (naviInitContent != null) {
                                    pendingSetFunction = naviInitContent.optJSONObject("setFunction");
                                }
                            }
                            startActivityController.toNextActivity(pageCode,
                                    jsonObject.optJSONObject("businessData"),
                                    jsonObject.optString("url"), naviInitJson);
                        }
                    } else if ("getToken".equals(action)) {
                        JSONObject getTokenJson = result.optJSONObject("dataObject");
                        String functionName = getTokenJson.optString("jsFunction");
                        // getToken passes only the page's callback name; handler case 4 checks the
                        // token and calls that function with it.
                        messageHandler.obtainMessage(4, functionName).sendToTarget();
                        pendingSetFunction = null;
                    } else if ("outBrowser".equals(action)) {
                        JSONObject outBrowserJson = result.optJSONObject("dataObject");
                        messageHandler.obtainMessage(6, outBrowserJson.optString("url")).sendToTarget();
                        pendingSetFunction = null;
                    } else if ("naviInit".equals(action)) {
                        JSONObject outBrowserJson = result.optJSONObject("dataObject");
                        // naviInit hands the whole dataObject to handler case 0, which stores its
                        // setFunction for later refreshes.
                        messageHandler.obtainMessage(0, outBrowserJson).sendToTarget();
                        pendingSetFunction = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @see WebChromeClient
     */
    private class ProgressChromeClient extends WebChromeClient {

        /**
         * Hides the bar at 100 percent and otherwise shows it with the current value; a null bar
         * is skipped.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }
    }

    /**
     * @see WebViewClient
     */
    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil2.debug(this, "!!!!!!!!!!mw");
            LogUtil2.debug(this, "钱袋url1：" + url);
            // tel: links are handed to the system through ACTION_VIEW; every other URL is loaded
            // in the same view, and returning true stops the WebView from also loading it itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                LogUtil2.debug(this, "钱袋url：" + url);
                view.loadUrl(url);
                // AppTrack.initWebView is called after each loadUrl in this file.
                AppTrack.initWebView(view);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before the page finishes loading, so bridge calls from the new page are
            // checked against its own host.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // reject pages whose certificate cannot be verified
            handler.cancel();
        }
    }

    /**
     * Action IDs passed through ensureSessionThenCall to checkTokenAndDispatch; ACTION_CALL_JS (2)
     * is also the Message.what for tab jumps from the bridge.
     */
    private static final int ACTION_SEND_TOKEN = 1;
    private static final int ACTION_CALL_JS = 2;
    private static final int ACTION_LOAD_PAGE = 3;

    /**
     * Message handler used for sending token and loading H5 web page.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = null;
            switch (msg.what) {
                case 0:
                    jsonObject = (JSONObject) msg.obj;
                    LogUtil2.debug(this, "msg+++++++++" + (msg.obj.toString()));
                    // Only the setFunction part is kept; a payload without it leaves the previous
                    // jsData and jsFunctionName in place.
                    JSONObject naviInit = jsonObject.optJSONObject("setFunction");
                    if (naviInit != null) {
                        jsData = naviInit.optJSONObject("jsData");
                        jsFunctionName = naviInit.optString("jsFunction");
                    }
                    break;
                case 4:
                    //requesting token for the given js function
                    String functionName = (String) msg.obj;
                    if (!StringUtil.isEmpty(functionName)) {
                        checkTokenAndDispatch(functionName, ACTION_SEND_TOKEN);
                    }
                    break;
                case 5:
                    // clearing current web page.
                    if (webView != null) {
                        LogUtil2.debug(this, "++++++++find load++++++++++");
                        webView.loadUrl("about:blank");
                        AppTrack.initWebView(webView);
                    }
                    break;
                // what 2 comes from jumpValue: arg1 is the tab index and obj the URL, forwarded
                // unchanged to jsCallback when one is set.
                case ACTION_CALL_JS:
                    // pass the page jump on to the listener.
                    if (getJsCallback() != null) {
                        getJsCallback().onCallBack(msg.arg1, (String) msg.obj);
                    }
                    break;
                case 6:
                    //open external browser
                    String url = (String) msg.obj;
                    if (!StringUtil.isEmpty(url)) {
                        openUrl(url);
                    }
                    break;
                // Continuation posted by the cookie thread: "from" carries the action ID and
                // "functionName" the JS callback, and ensureSessionThenCall runs again on this
                // thread.
                case 11:
                    jsonObject = (JSONObject) msg.obj;
                    int actionName = jsonObject.optInt("from");
                    ensureSessionThenCall(jsonObject.optString("functionName"), actionName);
                    break;
            }
        }
    };

    /**
     * Fetch a session cookie if none is stored yet, then check the token and dispatch.
     *
     * @param functionName js function name that will be executed.
     * @param actionName   action ID.
     */
    private void ensureSessionThenCall(final String functionName, final int actionName) {
        // Nothing is fetched or dispatched without a WebView to act on.
        if (webView == null) {
            return;
        }
        // A cookie is fetched only when a user token exists, no value is stored in AppConfig yet
        // and retryCount is at most 5. Counting 0 through 5 allows six fetches; on the seventh
        // pass retryCount is 6, so it resets and dispatches anyway.
        if (!WebBridgeHelper.getUserToken(getActivity()).equals("") && AppConfig.getInstance().getValue().equals("") && retryCount <= 5) {
            retryCount++;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Network work runs off the main thread. openConnection does not connect
                        // by itself; getHeaderField below makes the request.
                        URL url = new URL(pageUrl);

                        HttpURLConnection httpConn = (HttpURLConnection) url
                                .openConnection();
                        LogUtil2.debug(this, ("******()()()"));
                        LogUtil2.debug(this, (httpConn.toString()));
                        // get cookie
                        String cookieString = httpConn.getHeaderField("set-cookie");
                        LogUtil2.debug(this, ("******()()()"));
                        LogUtil2.debug(this, (cookieString != null ? "set-cookie received" : "no set-cookie"));
                        if (cookieString != null) {
                            // Only the part before the first semicolon is stored, so a header such
                            // as "a=b; Path=/" stores "a=b"; a header without a semicolon is
                            // stored whole.
                            int end = cookieString.indexOf(";");
                            String str = end >= 0 ? cookieString.substring(0, end) : cookieString;
                            AppConfig.getInstance().setValue(str);
                        }
                        Message msg = new Message();
                        msg.what = 11;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("functionName", functionName);
                        jsonObject.put("from", actionName);
                        msg.obj = jsonObject;
                        // Whether or not a cookie arrived, the flow returns to the main thread as
                        // message 11, which calls ensureSessionThenCall again and either fetches
                        // once more or dispatches.
                        messageHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // continue on the main thread so the pending call still runs
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Failures also go back through ensureSessionThenCall, so the
                                // retry limit above still ends the loop.
                                ensureSessionThenCall(functionName, actionName);
                            }
                        });
                    }

                }
            }).start();

        } else {
            retryCount = 0;
            checkTokenAndDispatch(functionName, actionName);
        }
    }

    /**
     * Send token to H5 website.
     *
     * @param functionName send token function name
     * @param actionName   action ID.
     */
    private void checkTokenAndDispatch(String functionName, int actionName) {
        // Copied to finals because the anonymous callback below reads them after this method
        // returns.
        final String jsFunction = functionName;
        final int from = actionName;
        JSONObject jsonObject = new JSONObject();
        WebBridgeHelper.getUserToken(getActivity());
        try {
            jsonObject.put("token", WebBridgeHelper.getUserToken(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every outcome waits for checkToken. Success acts only when the returned token is
        // non-empty and the WebView still exists; failure acts only when an error object is passed
        // and the WebView still exists.
        userController.checkToken(jsonObject, new CallBack<String>() {

            @Override
            public void onSuccess(String token) {
                LogUtil2.debug(this, ("MoneyWebFragment token checked"));
                if (!StringUtil.isEmpty(token) && webView != null) {

                    // ACTION_LOAD_PAGE copies cookies for pageUrl into the WebView before loading,
                    // so the page request carries the session.
                    if (from == ACTION_LOAD_PAGE) {
                        //start loading page
                        WebBridgeHelper.syncWebCookies(getActivity(), pageUrl);

                        LogUtil2.debug(this, ("MoneyWebFragment page  " + pageUrl));
                        webView.loadUrl(pageUrl);
                        AppTrack.initWebView(webView);
                    } else if (from == ACTION_SEND_TOKEN) {
                        //dispatch token
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject data = new JSONObject();
                            data.put("token", token);
                            jsonObject.put("nativeData", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callJsFunction(jsonObject, jsFunction);

                    } else if (from == ACTION_CALL_JS) {
                        //call js
                        JSONObject jsonObject = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("token", WebBridgeHelper.getUserToken(getActivity()));
                            jsonObject.put("jsData", jsData);
                            jsonObject.put("nativeData", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callJsFunction(jsonObject, jsFunctionName);
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO error) {
                if (error != null && webView != null) {
                    // A failed check still loads the page; a replay sends only jsData, and a token
                    // request gets an empty token so the page's callback still runs.
                    if (from == ACTION_LOAD_PAGE) {
                        //start loading page
                        LogUtil2.debug(this, ("qiandai" + pageUrl));

                        WebBridgeHelper.syncWebCookies(getActivity(), pageUrl);
                        webView.loadUrl(pageUrl);
                        AppTrack.initWebView(webView);
                    } else if (from == ACTION_CALL_JS){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("jsData", jsData);
                            callJsFunction(jsonObject, jsFunctionName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (from ==ACTION_SEND_TOKEN){
                        JSONObject jsonObject = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("token", "");
                            jsonObject.put("nativeData", data);
                            callJsFunction(jsonObject, jsFunction);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }


    /**
     * Calling js function.
     */
    private void callJsFunction(JSONObject jsonObject, String function) {
        // The payload object is placed straight into the URL through its JSON text, e.g. function
        // f with {"nativeData":{"token":"t"}} runs f({"nativeData":{"token":"t"}}). A null or
        // key-less object calls f() with no arguments.
        if (webView != null) {
            if (jsonObject != null && jsonObject.keys().hasNext()) {
                LogUtil2.debug(this, ("发现：回调H5，回调内容：javascript：") + function + "(...)");
                webView.loadUrl("javascript:" + function + "(" + jsonObject + ")");
                AppTrack.initWebView(webView);
            } else {
                LogUtil2.debug(this, ("发现页：回调H5，回调内容：javascript：") + function + ("()"));
                webView.loadUrl("javascript:" + function + ("()"));
                AppTrack.initWebView(webView);
            }
        }
    }

    /**
     * Called to show the page: it updates the notice, then either loads pageUrl once after
     * initViews or setPageUrl, or records a view and replays the stored naviInit callback.
     */
    public void refresh() {
        //show or hide notice.
        if (isLoggedIn()) {
            loadNotice();
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        PrefsUtil.getString2(getActivity(), "hrinsurance_user",
                "user_refresh_token", null);
        if (needReload) {
            if (webView != null) {
                // needReload is cleared even without a WebView, so that case does not retry on the
                // next refresh.
                ensureSessionThenCall(null, ACTION_LOAD_PAGE);
            }
            needReload = false;
        } else {
            AppTrack.setActivityTopic(getActivity(),
                    PageCodeEnum.YQ_LOAN.getValue());
            AppTrack.countView(PageCodeEnum.YQ_LOAN.getValue());
            // Replays only when a naviInit call has supplied a function name;
            // ensureSessionThenCall ignores the null name here and uses jsFunctionName.
            if(!StringUtil.isEmpty(jsFunctionName)){
                ensureSessionThenCall(null, ACTION_CALL_JS);
            }

        }
    }

    /**
     * Leaves the app for whatever handles ACTION_VIEW on this URI, normally a browser.
     */
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl, int bitmap, Context context) {
        if (!StringUtil.isEmpty(pageUrl)) {
            this.needReload = true;
            JSONObject jsonObject = new JSONObject();
            WebBridgeHelper.putCommonParams(jsonObject, context, bitmap);
            this.pageUrl = pageUrl + "&" + WebBridgeHelper.buildSortedQuery(jsonObject);
            LogUtil2.debug(this, ("MoneyUrl++" + pageUrl));
        }
    }

    public DoubleParamListner<Integer, String> getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(DoubleParamListner<Integer, String> jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * Reports a login started from a jumpValue screen back to the page: state 10 sends loginState
     * "success", 11 sends "cancel", and any other value sends no loginState. It does nothing
     * without a stored setFunction, a WebView, a pageUrl or a function name.
     */
    public void onLoginResult(int state) {
        if (null == pendingSetFunction) {
            return;
        }
        String jsFunction = pendingSetFunction.optString("jsFunction");
        Object jsData = pendingSetFunction.optJSONObject("jsData");
        if (null == webView || null == pageUrl || StringUtil.isEmpty(jsFunction)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("token", WebBridgeHelper.getUserToken(getActivity()));

            if (state == 10) {
                data.put("loginState", "success");
            } else if (state == 11) {
                data.put("loginState", "cancel");
            }
            // A missing jsData is sent as an empty string, so the payload always has both keys and
            // callJsFunction always passes it.
            jsonObject.put("jsData", jsData == null ? "" : jsData);
            jsonObject.put("nativeData", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsFunction(jsonObject, jsFunction);
    }

    /**
     * Loading notice
     */
    private void loadNotice() {
        // Notices are requested for the YQ_LOAN page code.
        JSONObject param = new JSONObject();
        try {
            param.put("pageCode", PageCodeEnum.YQ_LOAN.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonController.getNotice(param, new CallBack<NoticeDTO>() {
            @Override
            public void onSuccess(NoticeDTO data) {
                handleNotice(data);
            }

            // A failed request leaves the notice as it is.
            @Override
            public void onFail(ErrorDTO errorDTO) {

            }

            /**
             * Handle notice and embed it to a webview.
             */
            public void handleNotice(NoticeDTO data) {
                if (data != null && getActivity() != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noticeWebView
                            .getLayoutParams();
                    // A height of zero or less hides the banner. A positive height is scaled from
                    // a 1920-pixel reference to the screen height with integer division: 200 on a
                    // 1280-pixel screen gives 200 * 1280 / 1920 = 133.
                    if (data.getHeight() > 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        layoutParams.height = data.getHeight() * AndroidUtil.getScreenHeight(getContext()) / 1920;
                        noticeWebView.setLayoutParams(layoutParams);
                        noticeWebView.getView().setHorizontalScrollBarEnabled(false);
                        noticeWebView.getView().setVerticalScrollBarEnabled(false);
                        // The notice HTML is loaded as inline data with no base URL, and a tap
                        // opens noticeHref, which is built from the notice href and the domainH5
                        // setting.
                        noticeWebView.loadDataWithBaseURL(null, data.getShowView(), "text/html", "utf-8", null);
                        noticeHref = WebBridgeHelper.buildPageUrl(data.getHref(),
                                WebBridgeHelper.getConfigValue("domainH5", getActivity()));
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * No fragment state is saved beyond what the superclass stores, so pageUrl and the stored
     * callbacks are not kept across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
