/*
 * Hosts the user's home page in an X5 web view, with a login bar that appears when no refresh
 * token is stored and a notice banner above the page. refreshData decides what to load: the first
 * time it passes through fetchCookieAndCall, which may fetch a cookie on a background thread.
 * Control then reaches checkTokenAndLoad, which validates the token through UserController and
 * either loads userUrl or calls a page function through callJs. Page script talks back through the
 * "jsObj" bridge. Its calls arrive off the main thread and are handed to the handler as message
 * codes 0, 2, 4 and 6, so view work happens on the handler's looper. setUserUrl must run before
 * any load, because every load path and the bridge's host check read userUrl.
 */
package com.calvatra.yiqian.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class UserHomeWebFragment extends BaseFragment {
    private LinearLayout webContainer;
    private X5WebView webView;
    private StartActivityController startController;

    private String noticeUrl;
    private WebView noticeWebView;
    private Button loginButton, registerButton,environmentButton;
    private View titleLayout, loginLayout,noticeLayout;
    private CommonController commonController;
    private ProgressBar progressBar;
    private TextView noticeCloseButton;
    private View noticeClickLayout;
    private String userUrl;
    /**
     * Written by the web view client each time a page starts loading and read on the bridge thread
     * in jsCallAndroid, so the bridge only acts for pages on the same host as userUrl.
     */
    private volatile String currentPageUrl;
    /**
     * Page function name and its data, taken from the setFunction object of a naviInit bridge
     * call; refreshData and the FROM_JS_FUNCTION branches call this function again with a fresh
     * token.
     */
    private String jsFunction;
    private DoubleParamListner<Integer, String> listener;
    /**
     * When true, the next refreshData runs the full token check and page load; when false it only
     * re-invokes jsFunction. initViews, reloadPage and setUserUrl set it back to true.
     */
    private boolean firstLoad;//是否第一次显示主页面
    /**
     * setFunction captured from a jumpValue call's naviInit; onLoginResult answers it after login.
     * The naviInit, getToken and outBrowser bridge calls clear it.
     */
    private JSONObject pendingSetFunction;
    private JSONObject jsData;
    /**
     * Set from outside this class; the handler only sends the finish callback at once when this
     * equals 8.
     */
    private int pageState;
    private long lastTimestamp;
    /**
     * needsRefresh and logoutPending together decide whether a "totalAsset.goPageRefresh()" call
     * in callJs runs, is skipped, or turns into a logout callback.
     */
    private boolean needsRefresh;
    private boolean logoutPending;
    private boolean initialized;
    /**
     * Counts background cookie fetches; fetchCookieAndCall allows a new fetch while it is 5 or
     * less and resets it to 0 once it takes the direct path.
     */
    private int retryCount;
    private String jsFinishFunction;
    private UserController userController;
    /**
     * Tell checkTokenAndLoad which result path to take: answer a getToken request, re-call
     * jsFunction, or load userUrl. Nothing in the shown code passes FROM_REFRESH.
     */
    private static final int FROM_TOKEN = 1;
    private static final int FROM_JS_FUNCTION = 2;
    private static final int FROM_URL = 3;
    private static final int FROM_REFRESH = 4;
    /**
     * Runs bridge and background work on the looper of the thread that builds the fragment. Codes:
     * 0 naviInit data, 2 tab jump, 4 token request, 5 blank page, 6 external browser, 11 cookie
     * fetch done.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The message holds the whole naviInit dataObject; its setFunction part
                    // replaces jsFunction and jsData only when present, so an older function
                    // survives a naviInit without it.
                    JSONObject miSetFunction = (JSONObject) msg.obj;
                    JSONObject setFunction = miSetFunction.optJSONObject("setFunction");
                    if (setFunction != null) {
                        jsData = setFunction.optJSONObject("jsData");
                        jsFunction = setFunction.optString("jsFunction");
                    }

                    jsFinishFunction = miSetFunction.optString("setJsFinish");
                    // The finish function is stored in every case, but it is only called right
                    // away in page state 8; otherwise callJsFinish sends it later.
                    if (!StringUtil.isEmpty(jsFinishFunction) && getPageState() == 8) {
                        callJs(WebBridgeHelper.buildNativeResponse(WebBridgeHelper.getUserToken(getActivity()), null), jsFinishFunction);
                    }

                    break;
                // arg1 carries the tab index (0 for the home page code, 1 for the item list code,
                // set in jsCallAndroid) and obj the url; with no listener the jump is dropped.
                case 2:
                    if (getListener() != null) {
                        int tabPagePosition = msg.arg1;
                        String pageUrl = (String) msg.obj;
                        getListener().onCallBack(tabPagePosition, pageUrl);
                    }

                    break;
                case 4:
                    String functionName = (String) msg.obj;
                    if (!StringUtil.isEmpty(functionName)) {
                        // An empty function name is ignored, because the token result could not be
                        // delivered to any page function.
                        fetchCookieAndCall(functionName, FROM_TOKEN);
                    }

                    return;

                case 5:
                    // The null check covers a reloadBlank message that arrives after onDestroy has
                    // cleared webView.
                    if (webView != null) {
                        LogUtil2.debug(this, "++++++++home load blank++++++++++");
                        webView.loadUrl("about:blank");
                        AppTrack.initWebView(webView);
                    }

                    break;
                case 6:
                    String pageUrl = (String) msg.obj;
                    if (!StringUtil.isEmpty(pageUrl)) {
                        openExternal(pageUrl);
                    }

                    return;

                // Posted by the cookie thread once it has finished; the token check then runs on
                // the handler's thread, because it touches the web view.
                case 11:
                    JSONObject jsBody = (JSONObject) msg.obj;
                    checkTokenAndLoad(jsBody.optString("functionName"), jsBody.optInt("from"));
                    break;
            }
        }
    };

    /**
     * webContainer must be looked up before initWebView, which adds the web view to it. The flags
     * start so that the first refreshData does a full load.
     */
    @Override
    public void initViews(View layout) {
        startController = new StartActivityController(getActivity());
        webContainer = (LinearLayout) layout.findViewById(R.id.common_webview_layout);
        titleLayout = layout.findViewById(R.id.common_title_layout);
        noticeCloseButton = (TextView) layout.findViewById(R.id.notice_close);
        progressBar = (ProgressBar) layout.findViewById(R.id.common_webview_progressbar);
        noticeClickLayout = layout.findViewById(R.id.notice_click_layout);
        loginLayout = layout.findViewById(R.id.common_login_layout);
        loginButton = (Button) layout.findViewById(R.id.common_login_btn_login);
        registerButton = (Button) layout.findViewById(R.id.common_login_btn_register);
        noticeWebView = (WebView) layout.findViewById(R.id.notice_webview);
        environmentButton=(Button)layout.findViewById(R.id.account_btn_environmental);
        noticeLayout=layout.findViewById(R.id.notice_layout);
        titleLayout.setVisibility(View.GONE);
        commonController = new CommonController(getActivity());
        userController = new UserController(getActivity());
        firstLoad = true;
        logoutPending = false;
        needsRefresh = true;
        initialized = false;
        retryCount = 0;
        initWebView();
    }

    @Override
    public void initListeners() {
        LogUtil2.debug(this,"+++++++++++++++++++++++++来到了这里+++++++++++++++++++");
        // Closing the banner clears the login state as well as hiding the notice.
        noticeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginState(false);
                noticeLayout.setVisibility(View.GONE);
            }
        });
        noticeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noticeUrl is only set once a notice with positive height has been shown, so taps
                // before that do nothing.
                if (!StringUtil.isEmpty(noticeUrl)) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("web_url", noticeUrl);
                    intent.putExtra("activity_title", getResources().getString(R.string.app_insurance));
                    startActivity(intent);
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegistFirstActivity.class));
            }
        });

        environmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed environment test page through the start controller, with no
                // business data and no naviInit.
                startController.toNextActivity(PageCodeEnum.STATIC_BANK_RANGE.getName(), null,"http://envtest.example/specookie/yq_env_test.html", null);
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return setupView(inflater.inflate(R.layout.common_main_fragment_layout, container, false));
    }

    private void initWebView() {
        // The container holds only the web view once set up, so more than one child means a view
        // is left over. That view is detached and destroyed before a new one is made.
        if (webContainer.getChildCount() > 1) {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        webView = new X5WebView(getActivity());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(param);
        webView.setWebViewClient(new UrlWebViewClient());
        String oldAgent = webView.getSettings().getUserAgentString();
        // Replacing the whole string with itself leaves only the new text, so the final user agent
        // is "yqapp_android/oadzApp" and none of the default agent remains.
        String newAgent = oldAgent.replace(oldAgent, "yqapp_android");
        newAgent += "/oadzApp";
        webView.getSettings().setUserAgentString(newAgent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Page script reaches GetHtmlObject.jsCallAndroid as jsObj.jsCallAndroid(json); this only
        // works because JavaScript is enabled just above.
        webView.addJavascriptInterface(new GetHtmlObject(), "jsObj");
        webView.getSettings().setCacheMode(2); // LOAD_NO_CACHE
        webContainer.addView(webView);
    }

    private class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil2.debug(this, "!!!!!!!!!!uh");
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                LogUtil2.debug(this, "加载过的UserHome url：" + url);
                view.loadUrl(url);
                AppTrack.initWebView(view);
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any page with a certificate error fail to load instead of going on.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the page now loading so the bridge host check in jsCallAndroid compares
            // against the live page.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it with that progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

        }
    }

    /**
     * Asks for the notice tied to the account page code; a failed request leaves the banner as it
     * was.
     */
    private void loadNotice() {
        JSONObject params = new JSONObject();
        try {
            params.put("pageCode", PageCodeEnum.MY_ACCOUNT_PAGE.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonController.getNotice(params, new CallBack() {
            @Override
            public void onSuccess(Object noticeDTO) {
                showNotice((NoticeDTO) noticeDTO);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {

            }

            public void showNotice(NoticeDTO noticeDTO) {
                // getActivity is checked because the answer may come after the fragment is
                // detached.
                if (noticeDTO != null && getActivity() != null) {
                    FrameLayout.LayoutParams overViewParams = (FrameLayout.LayoutParams) noticeWebView.getLayoutParams();

                    if (noticeDTO.getHeight() > 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        // Notice height is given for a 1920-pixel-high screen and scaled to this
                        // one: height 300 on a 2400-pixel screen gives 300 * 2400 / 1920 = 375.
                        // Multiplying first keeps integer precision.
                        overViewParams.height = noticeDTO.getHeight() * AndroidUtil.getScreenHeight(getContext()) / 1920;
                        noticeWebView.setLayoutParams(overViewParams);
                        noticeWebView.getView().setHorizontalScrollBarEnabled(false);//水平不显示
                        noticeWebView.getView().setVerticalScrollBarEnabled(false); //垂直不显示
                        noticeWebView.loadDataWithBaseURL(null, noticeDTO.getShowView(), "text/html", "utf-8", null);
                        String noticeHref = noticeDTO.getHref();
                        String domainH5 = WebBridgeHelper.getConfigValue("domainH5", getActivity());
                        // The tap target is built from the notice href and the configured H5
                        // domain.
                        noticeUrl = WebBridgeHelper.buildPageUrl(noticeHref, domainH5);
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The notice is only fetched for a logged-in user. The web area is driven separately by
     * whether a refresh token is stored, which also hides or shows the login bar.
     */
    public void refreshData() {
        if (isLoggedIn()) {
            loadNotice();
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        if(!StringUtil.isEmpty(PrefsUtil.getString2(getActivity(), "hrinsurance_user", "user_refresh_token", null))){
            loginLayout.setVisibility(View.GONE);
            // First showing: run the token check and load userUrl, then clear the flag so later
            // calls only refresh the page function.
            if(firstLoad){
                if(webView != null) {
                    fetchCookieAndCall(null, FROM_URL);
                }

                firstLoad = false;
            }else{
                // Later showings count a page view and, if the page registered a function through
                // naviInit, call it again with a fresh token.
                AppTrack.setActivityTopic(getActivity(), PageCodeEnum.MY_ACCOUNT_PAGE.getValue());
                AppTrack.countView(PageCodeEnum.MY_ACCOUNT_PAGE.getValue());
                if(!StringUtil.isEmpty(jsFunction)){
                    fetchCookieAndCall(null, FROM_JS_FUNCTION);
                }
            }

        }else{
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Answers the function the page registered before the login jump. requestCode 10 sends
     * loginState "success", 11 sends "cancel", and any other code sends only the token.
     */
    public void onLoginResult(int requestCode) {//通知H5刷新
        LogUtil2.info(this, "MainActivity login jumpRefreshData =" + pendingSetFunction);

        if(null !=pendingSetFunction){
            String functionName = pendingSetFunction.optString("jsFunction");
            Object jsDatas = pendingSetFunction.optJSONObject("jsData");
            // Nothing is sent without a loaded page url and a function name; the pending function
            // is not cleared here, so a second login result sends it again.
            if(webView!=null && userUrl!=null && !StringUtil.isEmpty(functionName)){
                JSONObject jsonObject = new JSONObject();
                JSONObject nativeData = new JSONObject();
                try {
                    nativeData.put("token", WebBridgeHelper.getUserToken(getActivity()));
                    if(requestCode == 10){
                        nativeData.put("loginState", "success");
                    }else if(requestCode == 11){
                        nativeData.put("loginState", "cancel");
                    }
                   // Missing jsData goes out as an empty string, not JSON null.
                   jsonObject.put("jsData", null == jsDatas ? "" : jsDatas);
                   jsonObject.put("nativeData", nativeData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtil2.info(this, "MainActivity loginRefresh");
                callJs(jsonObject, functionName);
            }
        }

    }

    /**
     * Sends the current token with loginState "success" to the page's logout callback, which
     * callJs handles in its own branch.
     */
    public void notifyLogout(){
        JSONObject json = new JSONObject();
        JSONObject nativeData = new JSONObject();
        try {
            nativeData.put("token", WebBridgeHelper.getUserToken(getActivity()));
            nativeData.put("loginState", "success");
            json.put("nativeData", nativeData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs(json, "appLogoutcallback");
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * 登录后重新加载页面 (with the new token cookie)
     */
    public void reloadPage() {
        firstLoad = true;
        refreshData();
    }

    /**
     * Runs a page function by loading a "javascript:" url. Null data calls it with no arguments;
     * otherwise the JSON text is the single argument, e.g. fn({"nativeData":{"token":"t"}}).
     */
    public void callJs(JSONObject data, String jsFunction) {
        if(webView != null){
            if(data == null){
                LogUtil2.debug(this, "我的：回调H5，回调内容：javascript：" + jsFunction + "()");
                webView.loadUrl("javascript:" + jsFunction + "()");
                AppTrack.initWebView(webView);
            }else{
                LogUtil2.debug(this, "我的：回调H5，回调内容：javascript：" + jsFunction + "()" + logoutPending);
                // Logout callback: cookies for userUrl are synced first and the calling thread
                // then waits one second before the call. logoutPending is set so the next
                // goPageRefresh call is skipped.
                if(jsFunction.equals("appLogoutcallback")){
                    WebBridgeHelper.syncWebCookies(getActivity(), userUrl);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    logoutPending = true;
                    webView.loadUrl("javascript:" + jsFunction + "(" + data + ")");
                    AppTrack.initWebView(webView);
                    return;
                }

                // goPageRefresh is swallowed once after a logout callback. When needsRefresh was
                // cleared by setNeedsRefresh, the cache, history and form data are wiped and a
                // logout callback is sent in its place, and the flag is set back.
                if(jsFunction.equals("totalAsset.goPageRefresh()")) {
                    if(logoutPending) {
                        logoutPending = false;
                        return;
                    }

                    if(!needsRefresh) {
                        needsRefresh = true;
                        webView.getSettings().setCacheMode(2); // LOAD_NO_CACHE
                        webView.clearCache(true);
                        webView.clearHistory();
                        webView.clearFormData();
                        notifyLogout();
                        return;
                    }
                }

                webView.loadUrl("javascript:" + jsFunction + "(" + data + ")");
                AppTrack.initWebView(webView);
            }
        }
    }

    /**
     * Makes sure a session cookie is stored before the token check. With a token but no stored
     * cookie value, userUrl is requested on a new thread and its first cookie is kept; otherwise
     * the check runs at once.
     */
    private void fetchCookieAndCall(final String functionName, final int from) {
        if (webView == null) {
            return;
        }
        String token = WebBridgeHelper.getUserToken(getActivity());
        // Only six fetches (counts 0 to 5) can start before the counter resets; past that, or once
        // a cookie is stored, the direct path runs and sets the counter back to 0.
        if (!token.equals("")&& AppConfig.getInstance().getValue().equals("") && retryCount <= 5) {
            retryCount++;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        URL url = new URL(userUrl);
                        String headerString;
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // openConnection alone does not connect; reading a header field makes the
                        // request, so network errors surface here inside the try.
                        headerString = conn.getHeaderField("set-cookie");

                        if(headerString != null){
                            int end = headerString.indexOf(";");
                            // Only the first name=value pair is kept: "SID=abc; Path=/" becomes
                            // "SID=abc", and a header with no ";" is kept whole.
                            String cookie = end >= 0 ? headerString.substring(0, end) : headerString;
                            AppConfig.getInstance().setValue(cookie);
                        }

                        // The result goes back to the handler as code 11, since this thread must
                        // not touch the web view.
                        Message msg = new Message();
                        msg.what = 11;
                        JSONObject jsBody = new JSONObject();
                        jsBody.put("functionName", functionName);
                        jsBody.put("from", from);
                        msg.obj = jsBody;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the token check still runs on the handler thread, so the
                        // page is loaded or answered even without a cookie.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkTokenAndLoad(functionName, from);
                            }
                        });
                    }
                }
            }).start();
        } else {
            retryCount = 0;
            checkTokenAndLoad(functionName, from);
        }
    }

    /**
     * Sends the stored token to UserController.checkToken and acts on the answer according to
     * from. With FROM_URL and no token at all, the check is skipped and userUrl is loaded at once.
     */
    private void checkTokenAndLoad(final String functionName, final int from) {
        JSONObject obj = new JSONObject();
        String token = WebBridgeHelper.getUserToken(getActivity());
        try {
            obj.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(from == FROM_URL && StringUtil.isEmpty(token)) {
            if (!StringUtil.isEmpty(userUrl)) {
                // Cookies are synced into the web view before each load of userUrl so the page
                // request carries the session.
                WebBridgeHelper.syncWebCookies(getActivity(), userUrl);
                webView.loadUrl(userUrl);
                AppTrack.initWebView(webView);
            }

            return;
        }

        userController.checkToken(obj, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                String newToken = (String) result;
                // An empty new token, or a web view destroyed while the check ran, ends the call
                // with nothing loaded or called.
                if (!StringUtil.isEmpty(newToken) && webView != null) {
                    if(from == FROM_URL){
                        if(!StringUtil.isEmpty(userUrl)){
                            WebBridgeHelper.syncWebCookies(getActivity(), userUrl);
                            webView.loadUrl(userUrl);
                            AppTrack.initWebView(webView);
                        }
                    } else if (from == 1){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject nativeData = new JSONObject();
                            nativeData.put("token", newToken);
                            jsonObject.put("nativeData", nativeData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callJs(jsonObject, functionName);
                    } else if (from == FROM_JS_FUNCTION){
                        JSONObject jsonObject = new JSONObject();
                        JSONObject nativeData = new JSONObject();

                        try {
                            nativeData.put("token", WebBridgeHelper.getUserToken(getActivity()));
                            jsonObject.put("jsData", jsData);
                            jsonObject.put("nativeData", nativeData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callJs(jsonObject, jsFunction);
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                // With no error object or no web view the failure is ignored.
                if (errorDTO != null && webView != null) {
                    if(errorDTO.getErrorCode() == 40007){
                        // Error code 40007 logs the user out before the branches below run.
                        WebBridgeHelper.logout(getActivity());
                    }

                    if(from == FROM_URL) {
                        LogUtil2.debug(this, userUrl);
                        if ( !StringUtil.isEmpty(userUrl)) {
                            WebBridgeHelper.syncWebCookies(getActivity(), userUrl);
                            webView.loadUrl(userUrl);
                            AppTrack.initWebView(webView);
                        }
                    } else if (from == 2){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("jsData", jsData);
                            callJs(jsonObject, jsFunction);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (from == 1){
                        // from 1 is FROM_TOKEN: the requesting function gets an empty token so the
                        // page is not left waiting.
                        JSONObject jsonObject = new JSONObject();
                        JSONObject nativeData = new JSONObject();

                        try {
                            nativeData.put("token", "");
                            jsonObject.put("nativeData", nativeData);
                            callJs(jsonObject, functionName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return;
                    }
                }
            }
        });
    }

    /**
     * Methods run on the web view's bridge thread, not the main thread, so view work is handed to
     * the handler as messages.
     */
    private class GetHtmlObject {
        @JavascriptInterface
        public void jsCallAndroid(String args) {
            LogUtil2.debug(this, "UserHomeWebFragment--------" + args + "+++++++");
            // Calls with no arguments, or from a page whose host differs from userUrl's, are
            // dropped.
            if (StringUtil.isEmpty(args) || !WebBridgeHelper.isSameHost(currentPageUrl, userUrl)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(args);
                String functionName = jsonObject.optString("functionName");
                JSONObject dataObject;
                // jumpValue: the item list and home page codes switch tabs through the listener;
                // any other code opens a new screen.
                if ("jumpValue".equals(functionName)) {
                    dataObject = jsonObject.optJSONObject("dataObject");
                    String pageCode = dataObject.optString("pageCode");
                    // A jumpValue call without dataObject makes optJSONObject return null and the
                    // next call throws before this check.
                    if (pageCode.equals(PageCodeEnum.ITEM_LIST_PAGE.getName())) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = dataObject.optString("url");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (pageCode.equals(PageCodeEnum.HOME_PAGE.getName())) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = dataObject.optString("url");
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                        return;
                    }

                    LogUtil2.debug(this, "jumpRefreshData=" + pendingSetFunction+"   pageCode="+pageCode);
                    JSONObject naviInit = dataObject.optJSONObject("naviInit");
                    if (naviInit != null) {
                        JSONObject naviInitDataObject = naviInit.optJSONObject("dataObject");
                        if (naviInitDataObject != null) {
                            // The naviInit setFunction is kept so onLoginResult can answer the
                            // page once login ends.
                            pendingSetFunction = naviInitDataObject.optJSONObject("setFunction");
                            LogUtil2.debug(this, "jumpRefreshData  2222 =" + pendingSetFunction+"   pageCode="+pageCode);
                        }
                    }

                    // The new screen gets the page code, business data, target url and the full
                    // naviInit object.
                    startController.toNextActivity(pageCode, dataObject.optJSONObject("businessData"), dataObject.optString("url"), naviInit);
                    return;
                }

                if ("naviInit".equals(functionName)) {
                    dataObject = jsonObject.optJSONObject("dataObject");
                    // Code 0 in the handler reads setFunction and setJsFinish out of this
                    // dataObject.
                    handler.obtainMessage(0, dataObject).sendToTarget();
                    pendingSetFunction=null;
                    return;
                }

                if ("getToken".equals(functionName)) {
                    dataObject = jsonObject.optJSONObject("dataObject");
                    String jsFunction = dataObject.optString("jsFunction");
                    // Code 4 runs the token check and returns the token to this function.
                    handler.obtainMessage(4, jsFunction).sendToTarget();
                    pendingSetFunction=null;
                    return;
                }

                if ("outBrowser".equals(functionName)) {
                    dataObject = jsonObject.optJSONObject("dataObject");
                    // Code 6 opens the url in an outside browser app.
                    handler.obtainMessage(6, dataObject.optString("url")).sendToTarget();
                    pendingSetFunction=null;
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public DoubleParamListner<Integer, String> getListener() {
        return listener;
    }

    public void setListener(DoubleParamListner<Integer, String> listener) {
        this.listener = listener;
    }

    public String getUserUrl() {
        return userUrl;
    }

    /**
     * An empty url leaves userUrl as it was. Otherwise the common parameters are added as a sorted
     * query string and firstLoad is set so the next refreshData loads the new url.
     */
    public void setUserUrl(String url, int state, Context context) {
        if (!StringUtil.isEmpty(url)) {
            firstLoad = true;
            JSONObject params = new JSONObject();
            WebBridgeHelper.putCommonParams(params, context, state);
            userUrl = url + WebBridgeHelper.buildSortedQuery(params);
            LogUtil2.debug(this, "UserUrl++" + url);
        }
    }

    /**
     * Goes through handler code 5, so the blank page and tracking run on the handler's thread.
     */
    public void reloadBlank() {
        if(webView != null) {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Any url is handed to whichever app takes ACTION_VIEW for it.
     */
    private void openExternal(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are detached and loading stopped before destroy, and the field is cleared so later
        // handler messages and callbacks see null and do nothing.
        if(webView != null) {
            if (webContainer != null) {
                webContainer.removeAllViews();
            }
            webView.clearCache(true);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Sends the stored finish function the current token; does nothing when no naviInit has
     * supplied one.
     */
    public void callJsFinish() {
        if(!StringUtil.isEmpty(jsFinishFunction)) {
            callJs(WebBridgeHelper.buildNativeResponse(WebBridgeHelper.getUserToken(getActivity()), null), jsFinishFunction);
        }
    }

    public int getPageState() {
        return pageState;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }
}
