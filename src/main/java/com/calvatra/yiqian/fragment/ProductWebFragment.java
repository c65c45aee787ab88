/*
 * Shows a product page in an X5 web view, with a notice banner above it, and serves a JavaScript
 * bridge named jsObj through which the page asks the app to navigate, hand over the login token or
 * open a browser. Bridge calls are parsed in GetHtmlObject and mostly posted as numbered messages
 * to messageHandler, which runs the follow-up work on the thread that created the fragment.
 * Loading the page and answering the page both go through handleAction. When a token exists but no
 * session value is stored, handleAction first fetches a session cookie from productUrl;
 * checkTokenAndDispatch then verifies the token and picks either a page load or a JavaScript
 * callback. setProductUrl only marks the page stale, and the load itself happens on the next
 * refreshPage.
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
import com.calvatra.yiqian.util.AppConfig;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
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

public class ProductWebFragment extends BaseFragment {

    /**
     * Counts consecutive session-cookie fetches started by handleAction; it is reset to 0 whenever
     * handleAction reaches the token check instead.
     */
    private int loginRetryCount;
    private TextView noticeClose;
    private WebView noticeWebView;
    private View noticeLayout;
    private View noticeClickLayout;
    /**
     * Link for a notice tap, filled by showNotice; taps do nothing while it is empty.
     */
    private String noticeHref;
    private X5WebView webView;
    /**
     * Page address with the common query parameters appended by setProductUrl. It is also the URL
     * the session cookie is fetched from and the host that bridge calls must match.
     */
    private String productUrl;
    /**
     * Volatile because onPageStarted writes it while bridge calls, which may arrive on another
     * thread, read it for the host check.
     */
    private volatile String currentPageUrl;
    /**
     * True until refreshPage has loaded productUrl; set again by initViews and setProductUrl so
     * the next refreshPage reloads instead of only re-calling jsFunction.
     */
    private boolean needsReload;
    private UserController userController;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    /**
     * jsData and jsFunction come from the page's naviInit call (message 0). ACTION_CALL_JS uses
     * them to call back into the page on later refreshPage calls.
     */
    private JSONObject jsData;

    private DoubleParamListner<Integer, String> callBackListener;
    private StartActivityController startActivityController;

    private String jsFunction;
    private String pendingUrl;

    private CommonController commonController;

    /**
     * 导航栏的setFunction
     */
    private JSONObject naviSetFunction;
    private View titleLayout;

    /**
     * Values for the from argument of handleAction: 1 sends the token to a named JS function, 2
     * re-calls the stored jsFunction, 3 loads productUrl.
     */
    private static final int ACTION_SEND_TOKEN = 1;
    private static final int ACTION_CALL_JS = 2;
    private static final int ACTION_LOAD_URL = 3;

    @Override
    public void initViews(View view) {
        noticeClose = (TextView) view.findViewById(R.id.notice_close);
        noticeWebView = (WebView) view.findViewById(R.id.notice_webview);
        noticeLayout = view.findViewById(R.id.notice_layout);
        noticeClickLayout = view.findViewById(R.id.notice_click_layout);
        startActivityController = new StartActivityController(getActivity());
        contentLayout = (LinearLayout) view.findViewById(R.id.common_webview_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.common_webview_progressbar);
        titleLayout = view.findViewById(R.id.common_title_layout);
        titleLayout.setVisibility(View.GONE);
        commonController = new CommonController(getActivity());
        userController = new UserController(getActivity());
        loginRetryCount = 0;
        initWebView();
        // Set after the web view exists so the first refreshPage loads productUrl rather than
        // calling into an empty page.
        needsReload = true;
    }

    @Override
    public void initListeners() {
        noticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginState(false);
                noticeLayout.setVisibility(View.GONE);
            }
        });
        noticeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noticeHref is only filled once a notice with positive height has been shown, so
                // taps before that are ignored.
                if (!StringUtil.isEmpty(noticeHref)) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("web_url", noticeHref);
                    intent.putExtra("activity_title", getResources().getString(R.string.app_insurance));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.common_main_fragment_layout, container, false);
        return setupView(view);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; the bridge and the cookie thread post here so web view and UI work run
     * on that thread. Codes: 0 stores naviInit data, 2 forwards a tab jump to the listener, 4
     * answers getToken, 5 blanks the page, 6 opens a browser, 11 resumes handleAction after a
     * cookie fetch.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (getCallBackListener() != null) {
                        // arg1 is 0 for the home page and 4 for the account page, as set in
                        // jsCallAndroid; obj carries the url the page sent.
                        int overType = msg.arg1;
                        String params = (String) msg.obj;
                        getCallBackListener().onCallBack(overType, params);
                    }
                    break;
                case 4:
                    String functionName = (String) msg.obj;
                    if (!StringUtil.isEmpty(functionName)) {
                        handleAction(functionName, ACTION_SEND_TOKEN);
                    }
                    break;
                case 0:
                    JSONObject jsonObject2 = (JSONObject) msg.obj;
                    // Only the setFunction part is read; if it is absent, the previous jsData and
                    // jsFunction stay in place.
                    JSONObject setFunction = jsonObject2.optJSONObject("setFunction");
                    if (setFunction != null) {
                        jsData = setFunction.optJSONObject("jsData");
                        jsFunction = setFunction.optString("jsFunction");
                    }
                    break;
                case 11:
                    JSONObject jsonObject3 = (JSONObject) msg.obj;
                    // from travels through the JSON as an int, so the original action resumes
                    // unchanged once the cookie thread finishes.
                    handleAction(jsonObject3.optString("functionName"), jsonObject3.optInt("from"));
                    break;
                case 6:
                    String url = (String) msg.obj;
                    if (!StringUtil.isEmpty(url)) {
                        openInBrowser(url);
                    }
                    break;
                //清除webView中信息
                case 5:
                    if (webView != null) {
                        LogUtil2.debug(this, "++++++++product load++++++++++");
                        // about:blank replaces the product page but keeps the view itself for
                        // reuse.
                        webView.loadUrl("about:blank");
                        AppTrack.initWebView(webView);
                    }
                    break;
            }
        }

    };

    /**
     * Only posts message 5; the page is blanked later on the handler's thread, where webView is
     * checked for null again.
     */
    public void clearWebView() {
        if (webView != null) {
            messageHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view before destroying it and clears the field, so later handler messages
        // and token callbacks that check webView for null do nothing.
        if (webView != null) {
            if (contentLayout != null)
                contentLayout.removeAllViews();
            webView.clearCache(true);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void initWebView() {
        // Runs from initViews; more than one child in contentLayout means an earlier view is still
        // attached, so that view is torn down before a new one is made.
        if (contentLayout.getChildCount() > 1) { // 防止多次进入程序，重新申请ｗｅｂｖｉｅｗ
            contentLayout.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        webView = new X5WebView(getActivity());
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new ProductWebViewClient());
        String ua = webView.getSettings().getUserAgentString();
        // replace(ua, ...) swaps the whole default string, so a non-empty agent becomes exactly
        // yqapp_android/oadzApp.
        webView.getSettings().setUserAgentString(ua.replace(ua, "yqapp_android") + "/oadzApp");
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required both for the jsObj bridge and for the javascript: URLs that
        // callJs loads.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        //"jsObj"是AndroidJS调用的对象，需要和H5对应
        webView.addJavascriptInterface(new GetHtmlObject(), "jsObj");
        // Overrides the mode set above: without a network the view serves cached copies and uses
        // the network only when nothing is cached.
        if (AndroidUtil.isNetworkAvailable(getActivity())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        contentLayout.addView(webView);
    }

    /**
     * The first call after initViews or setProductUrl loads productUrl through the token check.
     * Later calls record a page view and, if the page registered a jsFunction via naviInit, call
     * it again with fresh token data.
     */
    public void refreshPage() {
        if (needsReload) {
            if (webView != null) {
                handleAction(null, ACTION_LOAD_URL);
            }
            needsReload = false;
        } else {
            AppTrack.setActivityTopic(getActivity(), PageCodeEnum.ITEM_LIST_PAGE.getValue());
            AppTrack.countView(PageCodeEnum.ITEM_LIST_PAGE.getValue());
            if (!StringUtil.isEmpty(jsFunction)) {
                handleAction(null, ACTION_CALL_JS);
            }
        }

        // The notice is fetched only for a logged-in user and hidden otherwise.
        if (isLoggedIn()) {
            loadNotice();
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 通知H5登录状态变更
     */
    public void notifyLoginState(int state) {
        // Does nothing until a jumpValue call carrying naviInit has stored naviSetFunction, or
        // while productUrl is unset.
        if (naviSetFunction != null) {
            String jsFunction = naviSetFunction.optString("jsFunction");
            JSONObject jsData = naviSetFunction.optJSONObject("jsData");
            if (webView != null && productUrl != null && !StringUtil.isEmpty(jsFunction)) {
                JSONObject sendJson = new JSONObject();
                JSONObject optJSON = new JSONObject();
                try {
                    //不管登录成功还是失败，都把token带回去
                    optJSON.put("token", WebBridgeHelper.getUserToken(getActivity()));
                    // State 10 reports success and 11 reports cancel; any other value sends only
                    // the token. Example: state 10 with token t sends
                    // {"jsData":…,"nativeData":{"token":"t","loginState":"success"}}.
                    if (state == 10) {
                        optJSON.put("loginState", "success");
                    } else if (state == 11) {
                        optJSON.put("loginState", "cancel");
                    }
                    sendJson.put("jsData", jsData);
                    sendJson.put("nativeData", optJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callJs(sendJson, jsFunction);
            }
        }
    }

    /**
     * Requests the notice for the item list page; a failed request leaves the banner as it was.
     */
    private void loadNotice() {

        JSONObject sendInfo = new JSONObject();
        try {
            sendInfo.put("pageCode", PageCodeEnum.ITEM_LIST_PAGE.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonController.getNotice(sendInfo, new CallBack() {

            @Override
            public void onSuccess(Object response) {
                NoticeDTO info = (NoticeDTO) response;
                showNotice(info);
            }

            public void showNotice(NoticeDTO info) {

                // getActivity() is checked because the response can arrive after the fragment has
                // left its activity.
                if (info != null && getActivity() != null) {
                    FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) noticeWebView.getLayoutParams();
                    if (info.getHeight() > 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        // Scales the notice height by screen height over 1920. For example, height
                        // 200 on a 2340-pixel-tall screen gives 200*2340/1920 = 243 after integer
                        // division; multiplying first keeps that precision.
                        layoutparams.height = (info.getHeight() * AndroidUtil.getScreenHeight(getActivity()) / 1920);
                        noticeWebView.setLayoutParams(layoutparams);
                        noticeWebView.getView().setHorizontalScrollBarEnabled(false); //水平不显示
                        noticeWebView.getView().setVerticalScrollBarEnabled(false); //垂直不显示

                        // The notice HTML is loaded as inline data with no base URL.
                        noticeWebView.loadDataWithBaseURL(null, info.getShowView(), "text/html", "utf-8", null);

                        // The tap target is built from the notice's href and the configured
                        // domainH5 value.
                        noticeHref =
                                WebBridgeHelper.buildPageUrl(info.getHref(), WebBridgeHelper.getConfigValue("domainH5", getActivity()));
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
            }

        });
    }

    public String getProductUrl() {
        return productUrl;
    }

    /**
     * Empty input leaves both the current URL and needsReload unchanged. Parameters are joined
     * with "&", so the given URL should already carry a query string; p?id=1 becomes p?id=1&
     * followed by the sorted common parameters.
     */
    public void setProductUrl(String productUrl, int loginState, Context context) {
        if (!StringUtil.isEmpty(productUrl)) {
            needsReload = true;
            JSONObject param = new JSONObject();
            WebBridgeHelper.putCommonParams(param, context, loginState);
            this.productUrl = productUrl + "&" + WebBridgeHelper.buildSortedQuery(param);
        }
    }

    /**
     * 必要时先获取会话cookie，再校验token并执行对应操作
     */
    private void handleAction(final String functionName, final int from) {
        // With no web view there is nothing to load or call back, so every action is dropped.
        if (webView == null) {
            return;
        }
        //已登录但尚无sessionId时，先获取sessionId
        if (!WebBridgeHelper.getUserToken(getActivity()).equals("") && AppConfig.getInstance().getValue().equals("")
            && loginRetryCount <= 5) {

            // While a token is set and no session value is stored, up to six fetches run in a row,
            // because counts 0 through 5 pass the check. The next call falls through to the token
            // check and resets the count.
            loginRetryCount++;
            // The request runs on its own thread because Android does not allow network access on
            // the main thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(productUrl).openConnection();
                        LogUtil2.debug(this, "******()()()");
                        LogUtil2.debug(this, conn.toString());
                        // Only the first cookie's name=value part is kept: "a=1; Path=/" is stored
                        // as "a=1", and a header with no semicolon is stored whole.
                        String session = conn.getHeaderField("set-cookie");
                        LogUtil2.debug(this, "******()()()");
                        if (session != null) {
                            int end = session.indexOf(";");
                            String s = end >= 0 ? session.substring(0, end) : session;
                            AppConfig.getInstance().setValue(s);
                        }
                        // Message 11 brings the action back to the handler thread; if a session
                        // value was stored, handleAction now reaches the token check.
                        Message msg = new Message();
                        msg.what = 11;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("functionName", functionName);
                        jsonObject.put("from", from);
                        msg.obj = jsonObject;
                        messageHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the same action is retried on the handler thread. The
                        // count was already raised, so these retries stop at the same limit.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleAction(functionName, from);
                            }
                        });
                    }
                }
            }).start();
        } else {
            loginRetryCount = 0;
            checkTokenAndDispatch(functionName, from);
        }
    }

    /**
     * Sends the stored user_token to checkToken and picks the follow-up by from. Success needs a
     * non-empty token and failure needs an error object. In both cases ACTION_LOAD_URL syncs
     * cookies for productUrl and loads it.
     */
    private void checkTokenAndDispatch(final String functionName, final int from) {
        JSONObject sendInfo = new JSONObject();
        WebBridgeHelper.getUserToken(getActivity());
        try {
            // A missing preference yields null, and org.json's put with a null value removes the
            // key, so sendInfo is then empty.
            sendInfo.put("token", PrefsUtil.getString2(getActivity(), "hrinsurance_user", "user_token", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userController.checkToken(sendInfo, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                String token = (String) response;
                // An empty token from the check skips every action, including the page load.
                if (!StringUtil.isEmpty(token) && webView != null) {
                    //检测token通过后
                    if (from == ACTION_LOAD_URL) {
                        WebBridgeHelper.syncWebCookies(getActivity(), productUrl);
                        LogUtil2.debug(this, productUrl);
                        LogUtil2.debug(this, "ProductWeb page" + productUrl);
                        webView.loadUrl(productUrl);
                        AppTrack.initWebView(webView);
                    } else if (from == ACTION_SEND_TOKEN) {
                        JSONObject sendJson = new JSONObject();
                        JSONObject nativeData = new JSONObject();
                        try {
                            nativeData.put("token", token);
                            sendJson.put("nativeData", nativeData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callJs(sendJson, functionName);
                    } else if (from == ACTION_CALL_JS) {
                        // Unlike ACTION_SEND_TOKEN, this reads the stored token instead of the one
                        // returned by the check, and passes the saved jsData along.
                        JSONObject nativeData = WebBridgeHelper.buildNativeResponse(WebBridgeHelper.getUserToken(getActivity()), jsData);
                        callJs(nativeData, jsFunction);
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                if (error != null && webView != null) {
                    if (from == ACTION_LOAD_URL) {
                        LogUtil2.debug(this, productUrl);
                        WebBridgeHelper.syncWebCookies(getActivity(), productUrl);
                        webView.loadUrl(productUrl);
                        AppTrack.initWebView(webView);
                    } else if (from == ACTION_CALL_JS) {
                        // If jsData is null, put removes the key, sendJson stays empty and callJs
                        // invokes jsFunction with no arguments.
                        JSONObject sendJson = new JSONObject();
                        try {
                            sendJson.put("jsData", jsData);
                            callJs(sendJson, jsFunction);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (from == ACTION_SEND_TOKEN) {
                        JSONObject sendJson = new JSONObject();
                        JSONObject nativeData = new JSONObject();
                        try {
                            //给token字段赋值为空表示未登录
                            nativeData.put("token", "");
                            sendJson.put("nativeData", nativeData);
                            callJs(sendJson, functionName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
    }

    /**
     * Builds a javascript: URL from the function name and the JSON text. Null or key-less content
     * gives fn(); {"nativeData":{"token":"t"}} gives fn({"nativeData":{"token":"t"}}). The name is
     * inserted as given.
     */
    private void callJs(JSONObject content, String functionName) {
        if (webView != null) {

            if (content == null || !content.keys().hasNext()) {
                LogUtil2.debug(this, "产品：回调H5，回调内容：" + "javascript：" +
                        functionName + "()");
                webView.loadUrl("javascript:" + functionName + "()");
                AppTrack.initWebView(webView);
            } else {
                LogUtil2.debug(this, "产品：回调H5，回调内容：" + "javascript：" +
                        functionName + "(" + content + ")");
                webView.loadUrl("javascript:" + functionName + "(" + content + ")");
                AppTrack.initWebView(webView);
            }
        }
    }

    /**
     * Hands the URL to ACTION_VIEW so the system chooses the app; used for outBrowser requests
     * from the page.
     */
    private void openInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Keeps navigation inside this view, except tel: links, which go to the system through
     * ACTION_VIEW. Returning true tells the view the URL has been handled in both cases.
     */
    private class ProductWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil2.debug(this, "!!!!!!!!!!pw");
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                LogUtil2.debug(this, "加载过的ProductWeb url：" + url);
                view.loadUrl(url);
                AppTrack.initWebView(view);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the URL being loaded so jsCallAndroid can check that bridge calls come from
            // the product host.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 收到证书错误时，取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }

    /**
     * Mirrors load progress on progressBar and hides the bar once progress reaches 100.
     */
    private class ProductWebChromeClient extends WebChromeClient {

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
     * H5通过jsObj调用的原生方法
     */
    private class GetHtmlObject {

        /**
         * Expects JSON like {"functionName":"getToken","dataObject":{"jsFunction":"cb"}}. Calls
         * are ignored when params is empty or the current page's host differs from productUrl's,
         * and unknown names or malformed JSON are dropped. getToken, naviInit, outBrowser and the
         * two tab jumps are posted to messageHandler; other jumpValue pages start an activity
         * directly.
         */
        @JavascriptInterface
        public void jsCallAndroid(String params) {
            LogUtil2.debug(this, params + "+++++++");
            if (StringUtil.isEmpty(params) || !WebBridgeHelper.isSameHost(currentPageUrl, productUrl)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(params);
                if ("jumpValue".equals(obj.optString("functionName"))) {
                    JSONObject dataObject = obj.optJSONObject("dataObject");
                    String pageCode = dataObject.optString("pageCode");
                    //首页
                    if (pageCode.equals(PageCodeEnum.HOME_PAGE.getName())) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = dataObject.optString("url");
                        msg.arg1 = 0;
                        messageHandler.sendMessage(msg);
                        //我的（账户）
                    } else if (pageCode.equals(PageCodeEnum.MY_ACCOUNT_PAGE.getName())) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = dataObject.optString("url");
                        msg.arg1 = 4;
                        messageHandler.sendMessage(msg);
                        //跳转到新界面
                    } else {
                        // The nested naviInit setFunction is kept so a later notifyLoginState can
                        // report the login result back through it.
                        JSONObject navi = dataObject.optJSONObject("naviInit");
                        if (navi != null) {
                            JSONObject navi2 = navi.optJSONObject("dataObject");
                            if (navi2 != null) {
                                naviSetFunction = navi2.optJSONObject("setFunction");
                            }
                        }
                        LogUtil2.debug(this, params);
                        startActivityController.toNextActivity(pageCode, dataObject.optJSONObject("businessData"), dataObject.optString("url"), navi);
                    }

                    //导航栏初始化
                } else if ("naviInit".equals(obj.optString("functionName"))) {
                    JSONObject forSetFunction = obj.optJSONObject("dataObject");
                    // Case 0 stores jsData and jsFunction for later refreshPage calls.
                    Message msg = messageHandler.obtainMessage(0, forSetFunction);
                    msg.sendToTarget();
                    //获取token
                } else if ("getToken".equals(obj.optString("functionName"))) {
                    JSONObject dataObject = obj.optJSONObject("dataObject");
                    // Case 4 runs handleAction with ACTION_SEND_TOKEN so the named function
                    // receives the checked token.
                    Message msg = messageHandler.obtainMessage(4, dataObject.optString("jsFunction"));
                    msg.sendToTarget();
                    //浏览器打开
                } else if ("outBrowser".equals(obj.optString("functionName"))) {
                    JSONObject dataObject = obj.optJSONObject("dataObject");
                    Message msg = messageHandler.obtainMessage(6, dataObject.optString("url"));
                    msg.sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public DoubleParamListner<Integer, String> getCallBackListener() {
        return callBackListener;
    }

    /**
     * Receives tab jumps from the page through message 2, with overType 0 for home and 4 for
     * account, and the url the page sent.
     */
    public void setCallBackListener(DoubleParamListner<Integer, String> callBackListener) {
        this.callBackListener = callBackListener;
    }

}
