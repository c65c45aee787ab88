/*
 * Hosts the home screen's web page in a WebView and bridges that page to native screens, tokens
 * and callbacks. buildHomeUrl sets homeUrl and pendingLoad. refreshPage, which setupWebView also
 * calls, shows a notice for logged-in users. It then either does the first page load or replays a
 * stored JavaScript callback. fetchCookieAndDispatch may first request homeUrl on a background
 * thread to capture a session cookie. dispatchWithToken then checks the user token and either
 * loads the page or calls back into JavaScript. Page scripts reach native code through
 * jsCallAndroid, which hands its work to messageHandler, and callJs runs a function only while the
 * WebView shows a page on homeUrl's scheme and host.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.h5.common.CommonWebActivity;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页h5容器
 */
public class HomeWebFragment extends BaseFragment {
    /**
     * These values tell dispatchWithToken what to do after the token check. FROM_URL loads
     * homeUrl. FROM_JS calls the stored jsCallback with jsData. FROM_NATIVE calls the function
     * name passed in, with a nativeData token.
     */
    private static final int FROM_NATIVE = 1;
    private static final int FROM_JS = 2;
    private static final int FROM_URL = 3;
    /**
     * Matches only a dotted chain of identifiers, such as "app.bridge.onToken". callJs requires a
     * match, so a name like "foo();bar" is refused rather than spliced into the javascript: URL as
     * extra script.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    private View titleLayout;
    private LinearLayout webContainer;
    private X5WebView webView;
    private ProgressBar progressBar;
    /**
     * Built by buildHomeUrl. It is the page to load, the address for the cookie request and the
     * reference origin for isHomeOrigin.
     */
    private String homeUrl;
    /**
     * Written by onPageStarted and read by jsCallAndroid, which the WebView may invoke on a
     * different thread, hence volatile.
     */
    private volatile String currentPageUrl;
    /**
     * True means the next refreshPage must load homeUrl. False means refreshPage only records the
     * view and replays any stored callback.
     */
    private boolean pendingLoad;

    private UserController userController;
    private DoubleParamListner<Integer, String> listener;
    /**
     * Taken from the "setFunction" object of a naviInit message. Whenever jsCallback is non-empty,
     * refreshPage calls it again with jsData.
     */
    private JSONObject jsData;
    private String jsCallback;

    /**
     * Function name from a naviInit message. It is called with a token response right away only
     * when status is 8; otherwise it waits for callSetJsFinish.
     */
    private String setJsFinish;
    private StartActivityController activityController;
    private int status;
    private TextView noticeClose;

    //公告
    private WebView noticeWebView;
    private CommonController commonController;
    /**
     * Built from the notice's href. A click on the notice opens it, and an empty value makes the
     * click do nothing.
     */
    private String noticeUrl;
    private View noticeLayout;
    private View noticeClickLayout;

    /**
     * Counts background cookie fetches. The check allows fetches while the count is 0 through 5,
     * so six fetches can run before a seventh call skips fetching and resets it to 0.
     */
    private int retryCount;

    /**
     * Set by jumpValue when a native page is opened with naviInit data, and consumed by
     * onLoginResult. Every other handled bridge call clears it.
     */
    private JSONObject setFunction;

    /**
     * Receives work posted from the JavaScript bridge and from the cookie thread, so that WebView
     * and view calls run on the thread that created this handler. Each msg.what value selects one
     * action below.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A getToken request. msg.obj holds a JavaScript function name, which is
                // dispatched as FROM_NATIVE so it receives nativeData.token.
                case 4:
                    String inUrl = (String)msg.obj;
                    if (!StringUtil.isEmpty(inUrl)) {
                        fetchCookieAndDispatch(inUrl, FROM_NATIVE);
                    }
                    break;
                // An outBrowser request: msg.obj holds a URL to hand to another app.
                case 6:
                    String outUrl = (String)msg.obj;
                    if (!StringUtil.isEmpty(outUrl)) {
                        openInBrowser(outUrl);
                    }
                    break;
                // Posted by loadBlankPage. It replaces the page with about:blank; webView is
                // checked again because it may have been destroyed after the message was sent.
                case 5:
                    if (webView != null) {
                        LogUtil2.debug(this, "++++++++home load blank++++++++++");
                        webView.loadUrl("about:blank");
                        AppTrack.initWebView(webView);
                    }
                    break;
                // A naviInit request. It stores jsData and jsFunction for later replay by
                // refreshPage, and stores setJsFinish for callSetJsFinish.
                case 0:
                    JSONObject jsonObject = (JSONObject)msg.obj;
                    JSONObject setF = jsonObject.optJSONObject("setFunction");
                    if (setF != null) {
                        jsData = setF.optJSONObject("jsData");
                        jsCallback = setF.optString("jsFunction");
                    }
                    setJsFinish = jsonObject.optString("setJsFinish");

                    if (!StringUtil.isEmpty(setJsFinish) && getStatus() == 8) {
                        callJs(WebBridgeHelper.buildNativeResponse(WebBridgeHelper.getUserToken(getActivity()), (JSONObject)null), setJsFinish);
                    }
                    break;
                // A jumpValue request for a page handled by the listener. arg1 is 1 for the item
                // list page and 4 for the account page, and obj is the page URL.
                case 2:
                    if (getListener() != null) {
                        int b = msg.arg1;
                        String s = (String)msg.obj;
                        getListener().onCallBack(b, s);
                    }
                    break;
                // Sent by the cookie thread once its request finishes. The token check continues
                // here on the handler thread.
                case 11:
                    JSONObject jsonObj = (JSONObject)msg.obj;
                    String f = jsonObj.optString("functionName");
                    int from = jsonObj.optInt("from");
                    dispatchWithToken(f, from);
                default:
                    break;
            }
        }
    };


    /**
     * Views must be looked up and controllers created before setupWebView, because setupWebView
     * calls refreshPage, which touches noticeLayout and may start loading.
     */
    @Override
    public void initViews(View view) {
        activityController = new StartActivityController(getActivity());

        webContainer = (LinearLayout)view.findViewById(R.id.common_webview_layout);
        titleLayout = view.findViewById(R.id.common_title_layout);

        noticeClose = (TextView)view.findViewById(R.id.notice_close);
        progressBar = (ProgressBar)view.findViewById(R.id.common_webview_progressbar);

        noticeClickLayout = view.findViewById(R.id.notice_click_layout);
        noticeWebView = (WebView)view.findViewById(R.id.notice_webview);

        noticeLayout = view.findViewById(R.id.notice_layout);

        titleLayout.setVisibility(View.GONE);
        commonController = new CommonController(getActivity());
        userController = new UserController(getActivity());

        // Set before setupWebView so that its refreshPage call performs the first load with a
        // fresh retry budget.
        pendingLoad = true;
        retryCount = 0;
        setupWebView();
    }

    @Override
    public void initListeners() {
        // Closing the notice only hides it. It is shown again on a later refreshPage if loadNotice
        // returns a positive height.
        noticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLoginState(false);
                noticeLayout.setVisibility(View.GONE);
            }
        });

        // Opens the notice target in a separate web activity under the insurance title string.
        // Before any notice has loaded, noticeUrl is empty and the click is ignored.
        noticeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(noticeUrl)) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("web_url", noticeUrl);
                    intent.putExtra("activity_title", getResources().getString(R.string.app_insurance));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return setupView(inflater.inflate(R.layout.common_main_fragment_layout, container, false));
    }

    /**
     * When the container holds more than one child, the existing WebView is detached and destroyed
     * before a new one replaces it. The new WebView gets this class's client, settings and the
     * "jsObj" bridge, is told to load, and only then is added to the container.
     */
    private void setupWebView() {
        if (webContainer.getChildCount() > 1) {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        webView = new X5WebView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new FragmentWebViewClient());
        String userAgent = webView.getSettings().getUserAgentString();
        LogUtil2.debug(this, "userAgent===" + userAgent);
        // replace(userAgent, ...) swaps the whole string, so the agent becomes exactly
        // "yqapp_android/oadzApp" and the platform's default agent is discarded.
        webView.getSettings().setUserAgentString(userAgent.replace(userAgent, "yqapp_android") + "/oadzApp");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Page scripts call jsObj.jsCallAndroid(jsonString) to reach GetHtmlObject.
        webView.addJavascriptInterface(new GetHtmlObject(), "jsObj");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Runs before addView, so the first load is started while the WebView is not yet attached
        // to the layout.
        refreshPage();
        // 将webView添加到父layout中
        webContainer.addView(webView);

    }

    /**
     * Requests the home page notice. If the result is missing or the fragment has lost its
     * activity, nothing changes. If its height is positive, the notice area is shown, sized and
     * filled; otherwise it is hidden. A failed request leaves the notice area unchanged.
     */
    private void loadNotice() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageCode", PageCodeEnum.HOME_PAGE.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonController.getNotice(jsonObject, new CallBack() {

            @Override
            public void onSuccess(Object obj) {
                NoticeDTO noticeDTO = (NoticeDTO)obj;
                if (noticeDTO != null && getActivity() != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)noticeWebView.getLayoutParams();
                    if (noticeDTO.getHeight() > 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        int allScreenHeight = AndroidUtil.getScreenHeight(getContext());
                        // Heights are given against a 1920-pixel screen and scaled to the real
                        // one. For example, a 480 height on a 2340-pixel screen gives
                        // 2340*480/1920 = 585, with multiplication first so integer division loses
                        // only the final fraction.
                        int height = allScreenHeight * noticeDTO.getHeight() / 1920;

                        params.height = height;

                        noticeWebView.setLayoutParams(params);
                        noticeWebView.getView().setHorizontalScrollBarEnabled(false);  //禁止横向滚动滚动
                        noticeWebView.getView().setVerticalScrollBarEnabled(false); //禁止竖方向滚动
                        // Renders the notice's HTML directly with no base URL.
                        noticeWebView.loadDataWithBaseURL(null, noticeDTO.getShowView(), "text/html", "utf-8", null);
                        noticeUrl = WebBridgeHelper.buildPageUrl(noticeDTO.getHref(), WebBridgeHelper.getConfigValue("domainH5", getActivity()));
                    }else{
                        noticeLayout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });

    }

    /**
     * The notice is only fetched for a logged-in user. The first call after pendingLoad runs the
     * cookie and token flow with FROM_URL. Later calls record a home page view and, when a
     * naviInit callback is stored, run the flow with FROM_JS.
     */
    public void refreshPage() {
        if (isLoggedIn()) {
            loadNotice();
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        if (pendingLoad) {
            if (webView != null) {
                // The flag is cleared even when webView is null.
                fetchCookieAndDispatch(null, FROM_URL);
            }
            pendingLoad = false;
        } else {
            AppTrack.setActivityTopic(getActivity(), PageCodeEnum.HOME_PAGE.getValue());
            AppTrack.countView(PageCodeEnum.HOME_PAGE.getValue());
            if (!StringUtil.isEmpty(jsCallback)) {
                fetchCookieAndDispatch(null, FROM_JS);
            }
        }
    }

    /**
     * Answers the setFunction saved by jumpValue after a native page returns. It calls jsFunction
     * with jsData, or an empty string when jsData is absent, plus nativeData holding the token and
     * loginState. loginState is "success" for 10, "cancel" for 11, and left out for any other
     * value.
     */
    public void onLoginResult(int loginState) {
        if (setFunction != null) {
            String jsFunction = setFunction.optString("jsFunction");
            JSONObject optJSONObject = setFunction.optJSONObject("jsData");

            if (webView != null && homeUrl != null && !StringUtil.isEmpty(jsFunction)) {
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("token", WebBridgeHelper.getUserToken(getActivity()));
                    if (loginState == 10) {
                        jsonObject2.put("loginState", "success");
                    } else if (loginState == 11) {
                        jsonObject2.put("loginState", "cancel");
                    }

                    jsonObject.put("jsData", optJSONObject == null ? "" : optJSONObject);
                    jsonObject.put("nativeData", jsonObject2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJs(jsonObject, jsFunction);
            }
        }
    }

    /**
     * Compares only scheme and host, ignoring case, port and path. An https page on the same host
     * as homeUrl passes at any path, while the same host over http fails. An empty homeUrl or url
     * always fails.
     */
    private boolean isHomeOrigin(String url) {
        if (StringUtil.isEmpty(homeUrl) || StringUtil.isEmpty(url)) {
            return false;
        }
        Uri home = Uri.parse(homeUrl);
        Uri page = Uri.parse(url);
        return home.getScheme() != null && home.getScheme().equalsIgnoreCase(page.getScheme())
                && home.getHost() != null && home.getHost().equalsIgnoreCase(page.getHost());
    }

    /**
     * Does nothing unless the name matches JS_FUNCTION_NAME and the WebView's current URL is on
     * homeUrl's origin. Otherwise it runs jsFunction() or jsFunction(json), where the JSONObject's
     * string form becomes an object literal argument. The log records only the function name.
     */
    private void callJs(JSONObject jsonObject, String jsFunction) {
        if (webView != null) {
            if (jsFunction == null || !JS_FUNCTION_NAME.matcher(jsFunction).matches()
                    || !isHomeOrigin(webView.getUrl())) {
                LogUtil2.debug(this, "首页：回调H5被忽略");
                return;
            }
            if (jsonObject == null) {
                LogUtil2.debug(this, "首页：回调H5，回调内容：" + "javascript：" + jsFunction + "()");
                webView.loadUrl("javascript:" + jsFunction + "()");
                AppTrack.initWebView(webView);
            } else {
                LogUtil2.debug(this, "首页：回调H5，回调内容：" + "javascript：" + jsFunction + "(...)");
                webView.loadUrl("javascript:" + jsFunction + "(" + jsonObject + ")");
                AppTrack.initWebView(webView);
            }
        }
    }

    /**
     * Runs a cookie fetch first when the user has a token, AppConfig holds no value and retries
     * remain. Otherwise it resets the retry count and dispatches at once. A fetch that completes
     * sends message 11, even if no cookie came back. A failed fetch posts this method again, so
     * the conditions are rechecked and retryCount grows until the limit ends the attempts.
     */
    private void fetchCookieAndDispatch(final String f, final int from) {
        if (webView == null) {
            return;
        }

        if (!WebBridgeHelper.getUserToken(getActivity()).equals("") && AppConfig.getInstance().getValue().equals("") && retryCount <= 5) {

            retryCount++;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(homeUrl);
                        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                        LogUtil2.debug(this, "******()()()");
                        LogUtil2.debug(this, connection.toString());

                        // Reading a header makes the request. Only the part before the first ';'
                        // is kept, so "SID=abc; Path=/" is stored as "SID=abc".
                        String cookieVal = connection.getHeaderField("set-cookie");
                        LogUtil2.debug(this, "******()()()");

                        if (cookieVal != null) {
                            int end = cookieVal.indexOf(";");
                            String sessionId = end >= 0 ? cookieVal.substring(0, end) : cookieVal;
                            AppConfig.getInstance().setValue(sessionId);
                        }
                        Message msg = new Message();
                        msg.what = 11;
                        JSONObject obj = new JSONObject();
                        obj.put("functionName", f);
                        obj.put("from", from);
                        msg.obj = obj;
                        messageHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The retry is posted to the handler so that it runs off the network
                        // thread and reads retryCount there.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fetchCookieAndDispatch(f, from);
                            }
                        });
                    }

                }
            }).start();
        } else {
            retryCount = 0;
            dispatchWithToken(f, from);
        }
    }


    /**
     * A FROM_URL load with no token skips the check and loads homeUrl with synced cookies.
     * Otherwise UserController checks the token. Success passes the returned token to applyToken.
     * Failure logs out on error code 40007 and then, depending on from, loads the page or calls
     * back with no or empty token data.
     */
    private void dispatchWithToken(final String functionName, final int from) {
        final JSONObject object = new JSONObject();
        final String token = WebBridgeHelper.getUserToken(getActivity());
        try {
            object.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (from == FROM_URL && StringUtil.isEmpty(token)) {
            // 来自url且没有token时，直接加载url
            if (!StringUtil.isEmpty(homeUrl)) {
                LogUtil2.debug(this, "HomeWeb" + homeUrl);
                WebBridgeHelper.syncWebCookies(getActivity(), homeUrl);
                webView.loadUrl(homeUrl);
                AppTrack.initWebView(webView);
            }
            return;
        }

        userController.checkToken(object, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                String token = (String)data;

                applyToken(token);
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Nothing happens for a null error or once webView has been destroyed.
                if (error != null && webView != null) {
                    if (error.getErrorCode() == 40007) {
                        WebBridgeHelper.logout(getActivity());
                    }

                    if (from == FROM_URL) {
                        LogUtil2.debug(this, homeUrl);
                        if (!StringUtil.isEmpty(homeUrl)) {
                            WebBridgeHelper.syncWebCookies(getActivity(), homeUrl);
                            webView.loadUrl(homeUrl);
                            AppTrack.initWebView(webView);
                        }
                    } else if (from == FROM_JS) {
                        // 校验失败，不带token调用js
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("jsData", jsData);
                            callJs(jsonObject, jsCallback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (from == FROM_NATIVE) {
                        // 校验失败，带空token回调js
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("token", "");
                            jsonObject.put("nativeData", jsonObject2);
                            callJs(jsonObject, functionName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // An empty returned token or a destroyed webView ends here with no action. FROM_NATIVE
            // sends the returned token. FROM_JS instead reads the token again through
            // WebBridgeHelper.
            public void applyToken(String token) {

                LogUtil2.debug(this, "HomeWeb token");
                if (!StringUtil.isEmpty(token) && webView != null) {


                    if (from == FROM_URL) {
                        LogUtil2.debug(this, "HomeWeb url" + homeUrl);

                        if (!StringUtil.isEmpty(homeUrl)) {
                            WebBridgeHelper.syncWebCookies(getActivity(), homeUrl);
                            LogUtil2.debug(this, "chushihua" + homeUrl);
                            webView.loadUrl(homeUrl);
                            AppTrack.initWebView(webView);
                        }

                    } else if (from == FROM_NATIVE) {
                        // 带token的jsonObject，回调js
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("token", token);
                            jsonObject.put("nativeData", jsonObject2);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callJs(jsonObject, functionName);
                    } else if (from == FROM_JS) {
                        // 带token和jsData的jsonObject，回调js
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("token", WebBridgeHelper.getUserToken(getActivity()));

                            jsonObject.put("jsData", jsData);
                            jsonObject.put("nativeData", jsonObject2);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callJs(jsonObject, jsCallback);
                    }


                }
            }
        });
    }


    /**
     * The listener receives the page code and URL posted as message 2.
     */
    public DoubleParamListner<Integer, String> getListener() {
        return listener;
    }

    public void setListener(DoubleParamListner<Integer, String> listener) {
        this.listener = listener;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    /**
     * An empty urlSpring leaves homeUrl and pendingLoad unchanged. Otherwise the common parameters
     * for loginStatus are appended as a sorted query, and the next refreshPage loads the result.
     */
    public void buildHomeUrl(String urlSpring, int loginStatus, Context context) {
        if (!StringUtil.isEmpty(urlSpring)) {
            this.pendingLoad = true;
            JSONObject jsonObject = new JSONObject();
            WebBridgeHelper.putCommonParams(jsonObject, context, loginStatus);
            homeUrl = urlSpring + WebBridgeHelper.buildSortedQuery(jsonObject);
        }
    }

    /**
     * Handles calls from page scripts as JSON of the form {functionName, dataObject}. jumpValue,
     * naviInit, getToken and outBrowser are handled; any other name is ignored. Invalid JSON is
     * only printed.
     */
    private class GetHtmlObject {
        @JavascriptInterface
        public void jsCallAndroid(String args) {
            LogUtil2.debug(this, args + "HomeWeb+++++++");
            // Before any page has started, currentPageUrl is null, so every call is ignored.
            // Later, only pages on homeUrl's origin are answered.
            if (!isHomeOrigin(currentPageUrl)) {
                return;
            }
            if (!StringUtil.isEmpty(args)) {
                try {
                    JSONObject jsonObject = new JSONObject(args);
                    String functionName = jsonObject.optString("functionName");
                    // Item list and account pages are passed to the listener through message 2.
                    // Any other page code opens a native activity with its businessData, URL and
                    // naviInit data.
                    if ("jumpValue".equals(functionName)) {

                        JSONObject data = jsonObject.optJSONObject("dataObject");
                        String pageCode = data.optString("pageCode");

                        // Cleared first so that a setFunction left by an earlier jump cannot
                        // answer this one; it is set again only if this jump carries one.
                        setFunction = null;

                        Message msg = new Message();

                        JSONObject setF;
                        if (pageCode.equals(PageCodeEnum.ITEM_LIST_PAGE.getName())) {
                            msg.what = 2;
                            msg.obj = data.optString("url");
                            msg.arg1 = 1;//商品列表
                            messageHandler.sendMessage(msg);
                        } else if (pageCode.equals(PageCodeEnum.MY_ACCOUNT_PAGE.getName())) {
                            msg.what = 2;
                            msg.obj = data.optString("url");
                            msg.arg1 = 4;//我的账户
                            messageHandler.sendMessage(msg);
                        } else {

                            setF = data.optJSONObject("naviInit");
                            if (setF != null) {
                                JSONObject setF1 = setF.optJSONObject("dataObject");
                                if (setF1 != null) {
                                    setFunction = setF1.optJSONObject("setFunction");
                                }
                            }

                            activityController.toNextActivity(pageCode, data.optJSONObject("businessData"),
                                    data.optString("url"), setF);
                        }

                    } else if ("naviInit".equals(functionName)) {
                        // The whole dataObject goes to message 0, which reads setFunction and
                        // setJsFinish from it.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("dataObject");//获取functionName为naviInit下的数据
                        messageHandler.obtainMessage(0, jsonObject1).sendToTarget();
                        setFunction = null;
                    } else if ("getToken".equals(functionName)) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("dataObject");
                        // The jsFunction value is the callback name; message 4 later calls it with
                        // the token.
                        String inUrl = jsonObject1.optString("jsFunction");
                        messageHandler.obtainMessage(4, inUrl).sendToTarget();
                        setFunction = null;
                    } else if ("outBrowser".equals(functionName)) {//跳到浏览器
                        JSONObject jsonObject1 = jsonObject.optJSONObject("dataObject");
                        messageHandler.obtainMessage(6, jsonObject1.optString("url")).sendToTarget();
                        setFunction = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. If no app can handle it,
     * startActivity throws ActivityNotFoundException.
     */
    private void openInBrowser(String outUrl) {
        Uri uri = Uri.parse(outUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Hides the bar at 100 percent and shows the current progress for any lower value.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

    }

    /**
     * tel: links are handed to another app; every other URL is loaded in the same WebView. The
     * method returns true in both cases, so the WebView never loads the URL by itself.
     */
    private class FragmentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil2.debug(this, "!!!!!!!!!!hw");
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                LogUtil2.debug(this, "加载过的HomeWeb url：" + url);
                view.loadUrl(url);
                AppTrack.initWebView(view);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded when loading starts, so jsCallAndroid's origin check follows a navigation
            // before the new page finishes.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, SslErrorHandler sslErrorHandler,
                SslError sslError) {// 如遇证书错误，停止加载
            // Every certificate error cancels the load; there is no path that proceeds.
            sslErrorHandler.cancel();
        }

    }


    /**
     * Detaches the WebView, clears its cache including disk files, stops and destroys it. Setting
     * it to null makes later handler messages and token callbacks skip their WebView work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {

            if (webContainer != null) {
                webContainer.removeAllViews();
            }

            //销毁掉数据
            webView.clearCache(true);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Does nothing until a naviInit message has supplied setJsFinish. callJs then applies its
     * usual name and origin checks.
     */
    public void callSetJsFinish() {
        if (!StringUtil.isEmpty(setJsFinish)) {
            callJs(WebBridgeHelper.buildNativeResponse(WebBridgeHelper.getUserToken(getActivity()), (JSONObject)null), setJsFinish);
        }
    }

    /**
     * Read by message 0, which calls setJsFinish at once only when this is 8.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The blank load is posted as message 5 rather than run here, so it happens on the handler's
     * thread.
     */
    public void loadBlankPage() {
        if (webView != null) {
            messageHandler.sendEmptyMessage(5);
        }
    }
}
