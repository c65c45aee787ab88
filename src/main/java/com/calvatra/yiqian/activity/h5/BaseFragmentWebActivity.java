/*
 * Hosts an H5 page in an X5 web view and serves as the native end of its JavaScript bridge. The
 * page calls jsCallAndroid on the object registered as "jsObj" with a JSON string holding
 * functionName and dataObject. Most of these calls become numbered Messages for the handler built
 * in setupWebView, which then configures the title bar, starts WeChat payment, shows sharing,
 * picks and uploads images, opens the browser or leaves the page. Answers go back to the page
 * through callJs, which loads a javascript: URL naming the page's callback. Subclasses call
 * initController before setupWebView and supply the close, title, father and progress views and
 * the share button through the setters.
 */
package com.calvatra.yiqian.activity.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.activity.nat.common.ShareSinaActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.ShareChannelDTO;
import com.calvatra.yiqian.dto.ShareInitDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.CameraUtil;
import com.calvatra.yiqian.util.ImageUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.social.ThirdPartyShare;
import com.calvatra.yiqian.widget.dialog.CommonListDialog;
import com.calvatra.yiqian.widget.dialog.PopListWindow;
import com.calvatra.yiqian.widget.dialog.ShareDialog;
import com.calvatra.yiqian.widget.photopicker.PhotoPickerActivity;
import com.calvatra.yiqian.widget.webview.X5WebView;
import com.litesuits.http.data.NameValuePair;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renrovel.apptrack.AppTrack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragmentWebActivity extends BaseFragmentActivity {

    /**
     * Found by bindGoBack; onKeyDown reads its visibility without a null check, so bindGoBack must
     * run before the back key can reach this activity.
     */
    private RelativeLayout goBackLayout;

    /**
     * Replaced by each setupWebView call and nulled in onDestroy; asynchronous callbacks check it
     * for null before calling into the page.
     */
    protected X5WebView webView;
    protected LinearLayout webContainer;
    private ProgressBar progressBar;
    /**
     * textButton shows either one labelled page action or the ". . ." entry to the pop list;
     * shareButton is supplied through setShareButton and only updateShareButton changes it.
     */
    protected TextView textButton, shareButton;
    protected ImageView imageButton;

    /**
     * Built on the first showPopList call and reused afterwards.
     */
    private PopListWindow popListWindow;
    private RelativeLayout closeLayout;

    /**
     * currentUrl and lastUrl are only reset in setupWebView and logged; startUrl is the page
     * navigate loads and the host that shouldOverrideUrlLoading keeps inside the web view.
     */
    private String currentUrl;
    private String lastUrl;
    private String startUrl;
    private String loadedUrl;
    /**
     * Created lazily, by the share message or the share button, before any share dialog is shown;
     * onActivityResult forwards share results to it.
     */
    private ThirdPartyShare shareHelper;

    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /**
     * State of the current image request (message 7), kept in fields because the picked or
     * captured images come back later through onActivityResult.
     */
    private List<String> imageTypes;
    private int imageSizeType;
    private String imageCallbackFunction;
    private JSONObject imageJsData;
    /**
     * Collects upload results across the recursive uploadImages chain; reset to an empty array
     * before each batch.
     */
    private JSONArray uploadedImages;

    /**
     * Modes of navigate: load startUrl, answer a page callback with the token, or answer the
     * callback of a tapped title button.
     */
    private static final int MODE_LOAD_URL = 1;
    private static final int MODE_CALL_JS = 2;
    private static final int MODE_OPEN_PAGE = 3;

    /**
     * Created in setupWebView on the calling thread's looper; bridge calls are posted here so that
     * view work runs on that looper and not on the bridge thread.
     */
    private Handler handler;
    private Context context;
    /**
     * shareData holds the last setShare object from page configuration; shareTemplate is the
     * template applyShareConfig fills with it.
     */
    private JSONObject shareData;
    private JSONObject shareTemplate;
    /**
     * The setFunction object from the last jumpValue call; most other bridge calls clear it, and
     * onRestart or login result 101 answers and clears it.
     */
    private JSONObject pendingCallback;
    private StartActivityController startActivityController;
    private UserController userController;
    protected CommonController commonController;

    private IWXAPI wxApi;
    /**
     * 0 until initWxApi has created and registered the API, then 1 so later payments reuse it.
     */
    private int wxRegistered = 0;
    /**
     * Receiver for the current payment result; non-null only between registerPayReceiver and the
     * first broadcast or onDestroy.
     */
    private BroadcastReceiver payReceiver;
    /**
     * Last share configuration, set by a share bridge call or by applyShareConfig; the share
     * button's click reads it.
     */
    private ShareInitDTO shareInfo;

    /**
     * fatherLayout is captured as the screenshot for QQ friends, WeChat and Sina shares;
     * titleLayout is shown or hidden by the page's setVisible configuration.
     */
    protected View fatherLayout;
    protected View titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("JavascriptInterface")
    protected void initController(final Context ctx) {
        context = ctx;
        startActivityController = new StartActivityController(ctx);
        userController = new UserController(ctx);
        commonController = new CommonController(ctx);
        loadedUrl = "";
    }

    @SuppressLint("JavascriptInterface")
    protected void setupWebView(LinearLayout layout, String url, TextView button, ImageView image) {
        webContainer = layout;
        textButton = button;
        imageButton = image;
        startUrl = url;
        currentUrl = "";
        lastUrl = "";

        // begin to init the web view
        if(webContainer.getChildCount() > 0) {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // When this activity is embedded in a parent activity, the parent becomes the web view's
        // context.
        webView = new X5WebView(this.getParent() == null?this:this.getParent());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.getSettings().setCacheMode(-1);
        // bind listener
        webView.setWebViewClient(new UrlWebViewClient());
        //设置标识信息以及默认编码
        String userAgent = webView.getSettings().getUserAgentString();
        LogUtil2.log(this, "userAgent===" + userAgent);
        // Appends a fixed suffix to the stock user agent, which is logged first, so every request
        // from this view carries it.
        webView.getSettings().setUserAgentString(userAgent+"/yqapp_android/oadzApp");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Page scripts reach GetHtmlObject.jsCallAndroid as jsObj.jsCallAndroid(jsonString); this
        // needs the JavaScript setting enabled just above.
        webView.addJavascriptInterface(new GetHtmlObject(), "jsObj");
        // A null function and data are fine here, since MODE_LOAD_URL only loads startUrl, either
        // directly or after a token check.
        navigate(null, MODE_LOAD_URL, null);
        webContainer.addView(webView);
        // bind handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    // Message codes come from GetHtmlObject: 0 naviInit, 1 wxPayment, 3 share, 4
                    // getToken, 6 outBrowser, 7 verifyIdentity, 8 back, 9 popView, 10 systemInfo;
                    // any other code is ignored.
                    switch (msg.what) {
                        case 0:
                            JSONObject configObj = (JSONObject) msg.obj;
                            applyPageConfig(configObj);
                            break;
                        case 1:
                            LogUtil2.log(this, "---------微信支付开始------------");
                            JSONObject payObj = (JSONObject) msg.obj;
                            if (payObj != null) {
                                JSONObject paramObj = payObj.optJSONObject("businessData");
                                String callBackJs = payObj.optString("jsFunction");
                                LogUtil2.log(this, "H5返回数据：" + paramObj);
                                // optString returns an empty string rather than null for a missing
                                // jsFunction, so businessData alone decides whether payment
                                // starts.
                                if (paramObj != null && callBackJs != null){
                                    // The receiver is registered before the request is sent so the
                                    // result broadcast has a listener; initWxApi registers the app
                                    // id only once.
                                    initWxApi();
                                    registerPayReceiver(callBackJs);
                                    sendWxPay(paramObj);
                                }
                            }
                            break;
                        case 3://分享
                            JSONArray shareObj = (JSONArray) msg.obj;
                            // The array is wrapped as {"shareChannel": [...]} so fastjson can bind
                            // it to ShareInitDTO; a JSONException only skips the dialog.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("shareChannel" ,shareObj);
                                shareInfo = JSON.parseObject(object.toString(), ShareInitDTO.class);
                                if(shareInfo != null){
                                    if (shareHelper == null)
                                        shareHelper = new ThirdPartyShare(context);
                                    showShareDialog(shareInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            JSONObject setJsData = (JSONObject) msg.obj;
                            if (setJsData != null){
                                String jsFuncationTitle = setJsData.optString("jsFunction");
                                if (!StringUtil.isEmpty(jsFuncationTitle)){
                                    // getToken answers through navigate, so the token is checked
                                    // with the server before jsFunction is called; an empty
                                    // jsFunction sends nothing.
                                    navigate(jsFuncationTitle, MODE_CALL_JS, setJsData.optJSONObject("jsData"));
                                }
                            }
                            break;
                        case 6://跳转浏览器
                            String url = (String) msg.obj;
                            if (!StringUtil.isEmpty(url))
                                openInBrowser(url);
                            break;
                        case 7://照相
                            LogUtil2.log(this, "picture");
                            JSONObject imgObj = (JSONObject) msg.obj;
                            // Callback, jsData and sizeType are stored for uploadImages, which
                            // runs after the picker or camera returns; a missing sizeType reads as
                            // 0.
                            imageCallbackFunction = imgObj.optString("jsFunction");
                            imageJsData = imgObj.optJSONObject("jsData");
                            imageSizeType = imgObj.optInt("sizeType");
                            JSONArray imageType = imgObj.optJSONArray("imageType");
                            // imageTypes is replaced only when the page sends a non-empty
                            // imageType array, otherwise the list from an earlier request stays.
                            // For example ["a","b"] becomes a list that onActivityResult later
                            // sends as the string "[a, b]".
                            if(imageType != null && imageType.length() > 0){
                                if(StringUtil.isEmpty(imageTypes)){
                                    imageTypes = new ArrayList<String>();
                                }else{
                                    imageTypes.clear();
                                }
                                for(int i = 0; i < imageType.length(); i++){
                                    imageTypes.add(imageType.optString(i));
                                }
                            }
                            // Passed to the picker as select_count; a missing count reads as 0.
                            int count = imgObj.optInt("count");
                            JSONArray resoureType = imgObj.optJSONArray("sourceType");
                            if(resoureType != null && resoureType.length() > 0){
                                // With one source the matching screen opens at once, using request
                                // code 3 for the camera and 2 for the album, the codes
                                // onActivityResult handles. A single entry other than those two
                                // strings does nothing.
                                if(resoureType.length() == 1){
                                    if(resoureType.optString(0).equals("相机")){
                                        CameraUtil.startCamera((Activity) context, 3);
                                    }else if(resoureType.optString(0).equals("相册")){
                                        Intent intent = new Intent(context, PhotoPickerActivity.class);
                                        intent.setAction("lord.intent.action.MULTIPLE_PICK");
                                        intent.putExtra("select_count", count);
                                        startActivityForResult(intent, 2);
                                    }
                                }else{
                                    // Two or more sources let the user choose from a list of the
                                    // raw strings.
                                    List<String> options = new ArrayList<String>();
                                    for(int i = 0; i < resoureType.length(); i++){
                                        options.add(resoureType.optString(i));
                                    }
                                    showPhotoChoice(options, count);
                                }
                            }
                            break;
                        case 8://返回
                            goBackOrFinish();
                            break;
                        case 9:
                            finish();
                            break;
                        case 10:
                            final JSONObject json = (JSONObject) msg.obj;
                            // getSystemKey selects what WebBridgeHelper.handleNativeCall gathers;
                            // its listener result is cast to JSONObject and passed to the page's
                            // jsFunction.
                            WebBridgeHelper.handleNativeCall(json.optString("getSystemKey"), BaseFragmentWebActivity.this, json.optJSONObject("jsData"), new Listener() {
                                @Override
                                public void onCallback(Object data) {
                                    handleSystemInfo((JSONObject)data);
                                }

                                public void handleSystemInfo(JSONObject obj){
                                    callJs(obj, json.optString("jsFunction"));
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Creates the WeChat API object with the app id from resources and registers it, guarded by
     * wxRegistered so that repeated payments skip both steps.
     */
    private void initWxApi(){
        if(wxRegistered == 0){
            wxApi = WXAPIFactory.createWXAPI(context, getResources().getString(R.string.third_wx_appid));
            wxApi.registerApp(getResources().getString(R.string.third_wx_appid));
            wxRegistered = 1;
        }
    }

    /**
     * Wires the title bar's back control; the click walks web history through goBackOrFinish
     * rather than always closing.
     */
    @Override
    public void bindGoBack(){
        goBackLayout = (RelativeLayout) this.findViewById(R.id.common_title_goback);
        goBackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goBackOrFinish();
            }
        });
    }

    /**
     * Steps back in the web view's history when there is any and finishes the activity otherwise;
     * with no web view it does nothing.
     */
    private void goBackOrFinish(){
        if(webView != null){
            if(webView.canGoBack())
                webView.goBack();
            else
                finish();
        }
    }

    /**
     * Applies a naviInit configuration from the page. setVisible toggles the title layout; a
     * missing setTitle clears the title text while a setTitle with an empty title leaves it. A
     * missing setGoback shows the back control. For setClose, "1" shows and "0" hides the close
     * control, an empty value hides it, and any other value leaves it as it is; closeLayout must
     * already be set through setCloseLayout.
     */
    protected void applyPageConfig(JSONObject obj) {
        if(obj != null) {
            //标题
            JSONObject titleState = obj.optJSONObject("setVisible");
            if(titleState != null) {
                boolean visible = titleState.optBoolean("visibility");
                setTitleVisible(visible);
            }
            JSONObject titleObj = obj.optJSONObject("setTitle");
            if (titleObj != null) {
                String title = titleObj.optString("title");
                if (!StringUtil.isEmpty(title))
                    setTitleText(title);
            }else {
                setTitleText("");
            }
            //右部按钮
            JSONObject rightBtnObj = obj.optJSONObject("setButton");
            LogUtil2.log("hahaha", "setButton+++"+rightBtnObj);
            // Buttons come from setButton.buttonArrary. One with text gives a text button; one
            // without text but with imgUrl gives an image button; two or more give a ". . ." text
            // button that opens a pop list, so three entries show ". . ." and list all three. A
            // setButton object without a non-empty array leaves the text button visible with its
            // previous label.
            if(rightBtnObj != null) {
                textButton.setVisibility(View.VISIBLE);
                JSONArray buttons = rightBtnObj.optJSONArray("buttonArrary");
                if (buttons != null && buttons.length() > 0) {
                    if (buttons.length() == 1) {
                        textButton.setVisibility(View.GONE);
                        JSONObject button = buttons.optJSONObject(0);
                        String text = button.optString("text");
                        if (!StringUtil.isEmpty(text)) {
                            imageButton.setVisibility(View.GONE);
                            textButton.setVisibility(View.VISIBLE);
                            // The text button routes its click through navigate, so the page
                            // receives a server-checked token along with jsData.
                            setTextButton(button.optString("jsFunction"), button.optJSONObject("jsData"), text, null);
                        } else {
                            String icon = button.optString("imgUrl");
                            if (!StringUtil.isEmpty(icon)) {
                                // The image loader is set up on first use; setImageButton needs
                                // both imageLoader and displayOptions.
                                if (imageLoader == null)
                                    initImageLoader();
                                // The icon path is resolved against the domianImg configuration
                                // value by WebBridgeHelper.buildPageUrl.
                                setImageButton(button.optString("jsFunction"), button.optJSONObject("jsData"), WebBridgeHelper.buildPageUrl(icon, WebBridgeHelper.getConfigValue("domianImg", this)));
                            }
                        }
                    } else {
                        imageButton.setVisibility(View.GONE);
                        textButton.setVisibility(View.VISIBLE);
                        textButton.setText("...");
                        setTextButton(null, null, ". . .", buttons);
                    }
                }
            }else {
                textButton.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
            }
            //右部分享按钮
            shareData = obj.optJSONObject("setShare");
            applyShareConfig(shareTemplate, shareData);
            //返回按钮是否可见
            JSONObject goback = obj.optJSONObject("setGoback");
            if(goback != null) {
                boolean visible = goback.optBoolean("visibility");
                setGoBackVisible(visible);
            }
            else {
                setGoBackVisible(true);
            }
            //关闭按钮状态
            String setClose = obj.optString("setClose");
            if(!StringUtil.isEmpty(setClose)){
                if ("1".equals(setClose)){
                    closeLayout.setVisibility(View.VISIBLE);
                }
                if ("0".equals(setClose)){
                    closeLayout.setVisibility(View.GONE);
                }
            } else {
                closeLayout.setVisibility(View.GONE);
            }

            // The close click is rebound on each configuration and always finishes the activity.
            bindCloseButton();
        }
    }

    private void setTitleVisible(boolean isVisible){
        // A subclass that never set a title layout makes setVisible a no-op.
        if(getTitleLayout() != null) {
            getTitleLayout().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setGoBackVisible(boolean isVisible){
        if(goBackLayout != null) {
            goBackLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void openPage(String path, JSONObject busObj, String url, JSONObject callBack) {
        // Delegates to StartActivityController, passing the naviInit object from jumpValue as
        // callBack.
        startActivityController.toNextActivity(path, busObj, url, callBack);
    }

    /**
     * With a non-empty jsFunction the click answers the page through navigate in MODE_OPEN_PAGE,
     * which adds a server-checked token; otherwise it opens the pop list built from items.
     */
    protected void setTextButton(final String jsFunction, final JSONObject data, String name, final JSONArray items) {
        textButton.setText(name);
        textButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(jsFunction)) {
                    navigate(jsFunction, MODE_OPEN_PAGE, data);
                } else {
                    showPopList(textButton, items);
                }
            }
        });
    }

    /**
     * Unlike the text button, the click calls the page directly with an empty token and no server
     * check.
     */
    protected void setImageButton(final String jsFunction, final JSONObject data, String icon) {
        imageButton.setVisibility(View.VISIBLE);
        imageLoader.displayImage(icon, imageButton, displayOptions);
        imageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(jsFunction)) {
                    callJs(WebBridgeHelper.buildNativeResponse("", data), jsFunction);
                }

            }
        });
    }

    /**
     * The pop window is built once, so its labels and icons come from the items of the first call.
     * The click listener is rebound on every call, so a tapped index reads from the current items.
     * Each entry's imgUrl is resolved against the domianImg configuration value.
     */
    private void showPopList(View target, final JSONArray items) {
        if (popListWindow == null) {
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> urlData = new ArrayList<String>();
            for(int i = 0; i< items.length(); i++){
                JSONObject item = items.optJSONObject(i);
                data.add(item.optString("text"));
                urlData.add(WebBridgeHelper.buildPageUrl(item.optString("imgUrl"), WebBridgeHelper.getConfigValue("domianImg", this)));
            }

            LogUtil2.log(this, "data:"+data.toString());
            LogUtil2.log(this, "urlData:"+urlData.toString());
            popListWindow = new PopListWindow(context, data, urlData);
            // Dismisses when the content loses focus; setFocusable below lets the window take
            // focus.
            popListWindow.getContentView().setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        popListWindow.dismiss();
                    }
                }
            });
        }

        popListWindow.setItemClickListener(new Listener() {
            @Override
            public void onCallback(Object data) {
                handleItemClick((Integer) data);
            }

            // The listener passes the tapped position; that item's jsFunction is called with its
            // jsData and an empty token.
            public void handleItemClick(Integer i){
                JSONObject obj = items.optJSONObject(i);
                String jsFunction = obj.optString("jsFunction");
                JSONObject data = obj.optJSONObject("jsData");
                callJs(WebBridgeHelper.buildNativeResponse("", data), jsFunction);
            }
        });
        popListWindow.setFocusable(true);
        popListWindow.showAsDropDown(target, 0, 0);
        popListWindow.update();
    }

    /**
     * Shows the share button and binds its click when rightBtnFlag matches SHOW, and hides it on
     * HIDE. Any other value, or a missing shareInfo or button, leaves it unchanged.
     */
    private void updateShareButton(){
        if(shareInfo != null && shareButton != null){
            if(CommonEnum.SHARE_RIGHT_BUTTON.SHOW.getName().equals(shareInfo.getRightBtnFlag())){
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(shareInfo != null){
                            if (shareHelper == null)
                                shareHelper = new ThirdPartyShare(context);
                            showShareDialog(shareInfo);
                        }
                    }
                });
            } else if(CommonEnum.SHARE_RIGHT_BUTTON.HIDE.getName().equals(shareInfo.getRightBtnFlag())){
                shareButton.setVisibility(View.GONE);
            }
        }
    }

    private void bindCloseButton () {
        closeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs a page action that may need the login token. MODE_LOAD_URL with no stored token loads
     * startUrl at once; every other case first sends the stored token to
     * userController.checkToken. On success with a non-empty returned token, MODE_LOAD_URL loads
     * startUrl and the two callback modes pass that token to jsFunction. On failure with an error
     * object the page still loads, and callbacks get an empty token. For example getToken while
     * logged out still calls checkToken with an empty token.
     */
    private void navigate(final String jsFunction, final int mode, final JSONObject data) {
        String token = WebBridgeHelper.getUserToken(context);
        if (mode == MODE_LOAD_URL && StringUtil.isEmpty(token)) {
            LogUtil2.log(this, startUrl);
            // Cookies for startUrl are synced before each load of it, and AppTrack.initWebView
            // follows every loadUrl in this class.
            WebBridgeHelper.syncWebCookies(context, startUrl);
            webView.loadUrl(startUrl);
            AppTrack.initWebView(webView);
        } else {
            JSONObject param = new JSONObject();
            try {
                param.put("token", token);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            userController.checkToken(param, new CallBack() {
                @Override
                public void onSuccess(Object result) {
                    handleCheckToken((String) result);
                }

                public void handleCheckToken(String token){
                    // A success with an empty token, or a web view destroyed in the meantime,
                    // sends nothing to the page.
                    if (!StringUtil.isEmpty(token) && webView != null) {
                        if (mode == MODE_CALL_JS) {
                            callJs(WebBridgeHelper.buildNativeResponse(token, data), jsFunction);
                        } else if (mode == MODE_LOAD_URL) {
                            WebBridgeHelper.syncWebCookies(context, startUrl);
                            LogUtil2.log(this, startUrl);
                            webView.loadUrl(startUrl);
                            AppTrack.initWebView(webView);
                        }else if (mode == MODE_OPEN_PAGE){
                            callJs(WebBridgeHelper.buildNativeResponse(token, data), jsFunction);
                        }
                    }
                }

                @Override
                public void onFail(ErrorDTO errorDTO){
                    // A null errorDTO leaves the page neither loaded nor answered.
                    if(errorDTO != null && webView != null){
                        if (mode == MODE_LOAD_URL) {
                            LogUtil2.log(this, startUrl);
                            WebBridgeHelper.syncWebCookies(context, startUrl);
                            webView.loadUrl(startUrl);
                            AppTrack.initWebView(webView);
                        }else if (mode == MODE_CALL_JS) {
                            callJs(WebBridgeHelper.buildNativeResponse("", data), jsFunction);
                        }else if (mode == MODE_OPEN_PAGE){
                            callJs(WebBridgeHelper.buildNativeResponse("", data), jsFunction);
                        }
                    }
                }
            });
        }

    }

    /**
     * Calls a page function by loading a javascript: URL. A null or empty object gives a call
     * without arguments; otherwise the JSON text is the single argument, so obj {"a":1} and name
     * cb give javascript:cb({"a":1}). The function name is inserted as given.
     */
    private void callJs(JSONObject obj, String jsFunctionTitle) {
        if (webView != null) {
            if (obj != null && obj.keys().hasNext()) {
                LogUtil2.log(this, "通用H5：回调H5，回调内容：javascript："+jsFunctionTitle+"("+obj+")");
                webView.loadUrl("javascript:"+jsFunctionTitle+"("+obj+")");
                AppTrack.initWebView(webView);
            }else {
                LogUtil2.log(this, "通用H5：回调H5，回调内容：javascript："+jsFunctionTitle+"()");
                webView.loadUrl("javascript:"+jsFunctionTitle+"()");
                AppTrack.initWebView(webView);
            }
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; shouldOverrideUrlLoading wraps this call
     * in a try block.
     */
    private void openInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Builds a PayReq from the page's businessData. appid, partnerid and timeStamp are read with
     * optString and become empty strings when missing. prepayid and noncestr use getString, so a
     * missing one throws JSONException, which is caught, and then no request is sent. packageValue
     * is fixed to "Sign=WXPay".
     */
    private void sendWxPay(JSONObject obj) {
        try {
            String req_appid = obj.optString("appid");
            String req_timestamp = obj.optString("timeStamp");
            String req_partnerId = obj.optString("partnerid");
            PayReq req = new PayReq();
            req.appId = req_appid;
            req.partnerId = req_partnerId;
            req.prepayId = obj.getString("prepayid");
            req.nonceStr = obj.getString("noncestr");
            req.timeStamp = req_timestamp;
            req.packageValue = "Sign=WXPay";
            req.extData = "app data";
            List<NameValuePair> signPars = new ArrayList<>();
            signPars.add(new NameValuePair("appid", req_appid));
            signPars.add(new NameValuePair("partnerid", obj.optString("partnerid")));
            signPars.add(new NameValuePair("prepayid", obj.getString("prepayid")));
            signPars.add(new NameValuePair("noncestr", obj.getString("noncestr")));
            signPars.add(new NameValuePair("package", "Sign=WXPay"));
            signPars.add(new NameValuePair("timestamp", req_timestamp));
            Collections.sort(signPars, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByName((NameValuePair) lhs, (NameValuePair) rhs);
                }

                private int compareByName(NameValuePair lhs, NameValuePair rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            // the signature is supplied by the server
            req.sign = obj.optString("sign");
            LogUtil2.log(this, "请求参数：" + req.toString());
            LogUtil2.log(this, "请求微信sdk参数:" + "req_appid:" + req.appId
                    + ",req.partnerId:" + req.partnerId + ",req.prepayId:" + req.prepayId
                    + ",req.nonceStr:" + req.nonceStr + ",req.timeStamp:" + req.timeStamp
                    + ",req.packageValue:" + req.packageValue + ", req.extData:" + req.extData + ",req.sign:" + req.sign);
            // The page's callback is answered only when a broadcast with the action registered in
            // registerPayReceiver arrives.
            wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before updateShareButton can show or hide anything.
     */
    protected void setShareButton(TextView shareButton){
        this.shareButton = shareButton;
    }

    protected void tryLogin(String url){
        if(WebBridgeHelper.isSharePage(url, this)){
        }

    }

    /**
     * Fills placeholders in the share template. Each name in template.replaceList is looked up in
     * data under the same key, and a non-empty value replaces every occurrence of the name in
     * every string field of every shareChannel item. For example replaceList ["{id}"], data
     * {"{id}":"42"} and a url field "share?id={id}" give "share?id=42". The template is changed in
     * place, so a placeholder filled once is gone on later calls. The result is parsed into
     * shareInfo and the share button is refreshed.
     */
    private void applyShareConfig(JSONObject template, JSONObject data){
        if(template != null && data != null){
            JSONArray params = template.optJSONArray("replaceList");
            if(params != null && params.length() > 0){
                for(int i = 0; i < params.length(); i++){
                    String param = params.optString(i);
                    String value = data.optString(param);
                    if(!StringUtil.isEmpty(value)){
                        JSONArray shareChannel = template.optJSONArray("shareChannel");
                        if(shareChannel != null && shareChannel.length() > 0){
                            for(int j = 0; j < shareChannel.length(); j++){
                                JSONObject item = shareChannel.optJSONObject(j);
                                Iterator<String> keys = item.keys();
                                while(keys.hasNext()){
                                    String key = keys.next();
                                    String target = item.optString(key);
                                    if(target.contains(param)){
                                        try {
                                            // put overwrites an existing key, which leaves the key
                                            // set unchanged, so the keys iterator stays valid.
                                            item.put(key, target.replace(param, value));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            shareInfo = JSON.parseObject(template.toString(), ShareInitDTO.class);
            updateShareButton();
        }
    }

    /**
     * Offers the page's source strings in a list. Only "相机" (request 3) and "相册" (request 2, with
     * the selection limit) act; other entries are ignored.
     */
    private void showPhotoChoice(final List<String> opts, final int count){
        CommonListDialog.Builder builder = new CommonListDialog.Builder(context, opts);
        builder.setOnItemListner(new Listener(){
            @Override
            public void onCallback(Object data) {
                int index = (Integer) data;
                if("相机".equals(opts.get(index))){
                    CameraUtil.startCamera((Activity) context, 3);
                }else if("相册".equals(opts.get(index))){
                    Intent intent = new Intent(context, PhotoPickerActivity.class);
                    intent.putExtra("select_count", count);
                    intent.setAction("lord.intent.action.MULTIPLE_PICK");
                    startActivityForResult(intent, 2);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Shows the share channels, where which is the index into data.getShareChannel(). For the
     * tapped channel, a "{sec}" in its url is replaced by paramStr when both are non-empty, which
     * changes the DTO so later taps see the filled url. QQ friends, both WeChat channels and Sina
     * use a screenshot of fatherLayout; QQ space shares without one, and MESSAGE goes to
     * shareBySms. The domianImg configuration value is passed to the QQ and WeChat calls.
     */
    private void showShareDialog(final ShareInitDTO data){
        ShareDialog.Builder builder = new ShareDialog.Builder(context, data.getShareChannel());
        builder.setDomainImg(WebBridgeHelper.getConfigValue("domianImg", this));
        builder.setItemClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil2.log(this, "position"+which);
                String url = WebBridgeHelper.getConfigValue("domianImg", context);
                ShareChannelDTO shareChannelDTO = data.getShareChannel().get(which);
                if(shareChannelDTO != null){
                    if (!StringUtil.isEmpty(shareChannelDTO.getParamStr()) &&
                            !StringUtil.isEmpty(shareChannelDTO.getUrl()) && shareChannelDTO.getUrl().contains("{sec}")) {
                        shareChannelDTO.setUrl(shareChannelDTO.getUrl().replace("{sec}", shareChannelDTO.getParamStr()));
                    }
                    shareHelper.setShareChannel(shareChannelDTO);
                    String channel = data.getShareChannel().get(which).getType();
                    if(channel.equals(CommonEnum.ENUM_SHARE_CHANNEL.QQ_FRIENDS.getName())){
                        String path = ImageUtil.captureView(getFatherLayout(), context);
                        shareHelper.shareToQq(path, url);
                    }else if(channel.equals(CommonEnum.ENUM_SHARE_CHANNEL.QQ_SPACE.getName())){
                        shareHelper.shareToQzone(url);
                    }else if(channel.equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_SPACE.getName())
                            || channel.equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_FRIENDS.getName())){
                        String path = ImageUtil.captureView(getFatherLayout(), context);
                        shareHelper.shareToWeChat(path, url);
                    }else if(channel.equals(CommonEnum.ENUM_SHARE_CHANNEL.SINA.getName())){
                        String path = ImageUtil.captureView(getFatherLayout(), context);
                        Intent intent = new Intent(context, ShareSinaActivity.class);
                        intent.putExtra("share_channel", (Serializable) data.getShareChannel().get(which));
                        intent.putExtra("share_img", path);
                        startActivity(intent);
                    }else if(channel.equals(CommonEnum.ENUM_SHARE_CHANNEL.MESSAGE.getName())){
                        shareHelper.shareBySms();
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Uploads paths one at a time by calling itself. The head path is rotated, compressed for
     * sizeType and sent with {imageType, sizeType}; a success appends the result to
     * uploadedImages, and either outcome removes the head and continues. When the list is empty,
     * imageCallbackFunction receives buildImageResponse with the token, imageJsData and all
     * results, so three paths with the second failing give two results. paths must be modifiable,
     * and uploadedImages must be a fresh array before the first call.
     */
    private void uploadImages(final List<String> paths, final String imageType, final int sizeType) {
        final JSONObject params = new JSONObject();
        try {
            params.put("imageType", imageType);
            params.put("sizeType", sizeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageUtil.rotateImage(paths.get(0), new Listener() {
            @Override
            public void onCallback(Object data) {
                handleImage((String)data);
            }

            public void handleImage(String data){
            // If rotation yields an empty path, the chain stops here and the page receives no
            // callback.
            if(!StringUtil.isEmpty(data)){
                commonController.uploadFile(ImageUtil.compressImage(data, sizeType), params, new CallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        handleUploaded((String) result);
                    }

                    public void handleUploaded(String data){
                        LogUtil2.log(this, "+++++++++上传成功+++++++++" + data);
                        uploadedImages.put(data);
                        paths.remove(0);
                        if (paths.size() > 0)
                            uploadImages(paths, imageType, sizeType);
                        else {
                            LogUtil2.log(this, "上传图片集合：" + uploadedImages);
                            JSONObject object = WebBridgeHelper.buildImageResponse(WebBridgeHelper.getUserToken(context), imageJsData, uploadedImages);
                            callJs(object, imageCallbackFunction);
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        LogUtil2.log(this, "+++++++++++++++图片上传失败+++++++++++++++");
                        paths.remove(0);
                        if (paths.size() > 0)
                            uploadImages(paths, imageType, sizeType);
                        else {
                            JSONObject object = WebBridgeHelper.buildImageResponse(WebBridgeHelper.getUserToken(context), imageJsData, uploadedImages);
                            callJs(object, imageCallbackFunction);
                        }
                    }
                });
            }
            }
        });
    }

    /**
     * Hides the progress bar at 100 and otherwise shows it with the current percentage; with no
     * bar set nothing happens.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            if(getProgressBar() != null){
                if(i == 100){
                    getProgressBar().setVisibility(View.GONE);
                }else{
                    getProgressBar().setVisibility(View.VISIBLE);
                    getProgressBar().setProgress(i);
                }
            }
        }
    }

    private class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil2.log(this, "!!!!!!!!!!bf");
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }else if(url.contains("weixin://")){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try{
                    startActivity(intent);
                } catch(Exception e){
                    AndroidUtil.showToast(BaseFragmentWebActivity.this, "未检测到微信客户端，请安装后重试");
                }
                return true;
            }else if(url.startsWith("alipays:") || url.startsWith("alipay")){
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }catch (Exception e){
                    AndroidUtil.showToast(BaseFragmentWebActivity.this, "未检测到支付宝客户端，请安装后重试。");
                }
                return true;
            }
            else if (!WebBridgeHelper.isSameHost(url, startUrl)) {
                try {
                    openInBrowser(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            else {
                LogUtil2.log(this, "加载过的url：" + url);
                LogUtil2.log(this, "curUrl:" + currentUrl);
                view.loadUrl(url);
                AppTrack.initWebView(view);

            }

            return true;
        }

        /**
         * Cancelling stops a page with a certificate error from loading instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }

    /**
     * Bridge object exposed as jsObj. Its method runs on the web view's JavaScript bridge thread
     * rather than the main thread, so view work is posted to the handler; jumpValue alone calls
     * openPage directly. jumpValue sets pendingCallback, back, popView and systemInfo leave it,
     * and every other recognised call clears it. Unknown functionName values and malformed JSON
     * are logged and otherwise ignored.
     */
    private class GetHtmlObject {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void jsCallAndroid(String data) {
            LogUtil2.log(this, "BaseFragmentttt+" + data);
            if(!StringUtil.isEmpty(data)){
                try {
                    JSONObject dataObj = new JSONObject(data);
                    String functionName = dataObj.optString("functionName");
                    JSONObject dataObject = dataObj.optJSONObject("dataObject");
                    if ("naviInit".equals(functionName)) {
                        // 标题栏设置
                        handler.obtainMessage(0, dataObject).sendToTarget();
                        pendingCallback = null;
                    } else if ("jumpValue".equals(functionName)) {
                        // 页面跳转
                        String pageCode = dataObject.optString("pageCode");
                        JSONObject businessData = dataObject.optJSONObject("businessData");
                        String url = dataObject.optString("url");
                        JSONObject naviInit = dataObject.optJSONObject("naviInit");
                        if(naviInit != null) {
                            JSONObject naviObject = naviInit.optJSONObject("dataObject");
                            if(naviObject != null) {
                                pendingCallback = naviObject.optJSONObject("setFunction");
                            }
                        }

                        openPage(pageCode, businessData, url, naviInit);
                    } else if ("share".equals(functionName)) {
                        // 分享
                        JSONArray shareData = dataObject.optJSONArray("shareChannel");
                        handler.obtainMessage(3, shareData).sendToTarget();
                        pendingCallback = null;
                    } else if ("wxPayment".equals(functionName)) {
                        // 微信支付
                        pendingCallback = null;
                        handler.obtainMessage(1, dataObject).sendToTarget();
                    } else if ("getToken".equals(functionName)) {
                        pendingCallback = null;
                        handler.obtainMessage(4, dataObject).sendToTarget();
                    } else if ("outBrowser".equals(functionName)) {
                        pendingCallback = null;
                        String url = dataObject.optString("url");
                        handler.obtainMessage(6, url).sendToTarget();
                    }else if("verifyIdentity".equals(functionName)){
                        pendingCallback = null;
                        handler.obtainMessage(7, dataObject).sendToTarget();
                    }else if("back".equals(functionName)){
                        handler.obtainMessage(8).sendToTarget();
                    }else if("popView".equals(functionName)){
                        handler.obtainMessage(9).sendToTarget();
                    }else if("systemInfo".equals(functionName)){
                        handler.obtainMessage(10, dataObject).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Uses the shared ImageLoader singleton. The options stretch images to the view's size, cache
     * them in memory and on disk, decode as ARGB_8888, and deliver through a handler on the
     * calling thread's looper.
     */
    private void initImageLoader(){
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
    }

    /**
     * Listens for the payment result action and answers callBackFunction through
     * buildWxPayResponse; a broadcast without the pay_wx_options extra reports 1. The receiver
     * unregisters itself after the first broadcast, so each payment gets one answer.
     */
    private void registerPayReceiver(final String callBackFunction){
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.calvatra.yiqian.wx.pay");
        payReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    int result = intent.getIntExtra("pay_wx_options", 1);
                    callJs(WebBridgeHelper.buildWxPayResponse(result), callBackFunction);
                }
                unregisterPayReceiver();
            }
        };
        registerReceiver(payReceiver, intentfilter);
    }

    /**
     * The null check makes repeated calls harmless, since both the receiver itself and onDestroy
     * call this.
     */
    private void unregisterPayReceiver(){
        if (payReceiver != null){
            unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    /**
     * Routes results by request code: 10103 and 10104 to the share helper, 2 for album picks, 3
     * for the camera and 101 for login. Picks and photos reset uploadedImages and start
     * uploadImages with imageTypes as text, or an empty string when no type was given.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10103){
            shareHelper.onShareResult(requestCode, resultCode, data);
        }else if(requestCode == 10104){
            shareHelper.onShareResultFallback(requestCode, resultCode, data);
        }else if(requestCode == 2){
            if(resultCode == RESULT_OK){
                // The picker returns its selection as Uris under lord.intent.extra.DATA, and each
                // is turned into a file path.
                Parcelable[] parcelableArray = data.getParcelableArrayExtra("lord.intent.extra.DATA");
                if(parcelableArray != null){
                    List<String> imagePaths = new ArrayList<String>();
                    for(int i = 0; i < parcelableArray.length; i++){
                        imagePaths.add(AndroidUtil.getPathFromUri(context, (Uri) parcelableArray[i]));
                    }
                    if(!StringUtil.isEmpty(imagePaths)) {
                        LogUtil2.log(this, "+++++++++++++++++++++++++开始上传图片+++++++++++++++++++++++");
                        uploadedImages = new JSONArray();
                        uploadImages(imagePaths, (imageTypes == null ? "" : imageTypes.toString()), imageSizeType);
                    }
                }
            }
        }else if(requestCode == 3){
            if(resultCode == RESULT_OK){
                // The photo path is read from the static CameraUtil.imagePath; when it is empty
                // the user is asked to take the photo again.
                String path = CameraUtil.imagePath;
                if(StringUtil.isEmpty(path))
                    AndroidUtil.showToast(this,"图片解析异常，请重新拍照");
                else{
                    Uri uri = Uri.fromFile(new File(path));
                    if(uri != null){
                        String imagePath = AndroidUtil.getPathFromUri(context, uri);
                        if(!StringUtil.isEmpty(imagePath)){
                            LogUtil2.log(this, "+++++++++++++++++++++++++开始上传图片+++++++++++++++++++++++");
                            List<String> imagePaths = new ArrayList<String>();
                            imagePaths.add(imagePath);
                            uploadedImages = new JSONArray();
                            uploadImages(imagePaths, (imageTypes == null ? "" : imageTypes.toString()), imageSizeType);
                        }
                    }
                }
            }
        }else if(requestCode == 101) {
            LogUtil2.log(this, "++++++++++++++++++++++登录结果回调+_++++++++++++++++++++++++");
            if (data != null) {
                // login_result 10 marks success and 11 cancel; any other value, including the -1
                // default, omits loginState. The page receives {jsData, nativeData} with the
                // current token, and pendingCallback is cleared so it is answered once. A null
                // data intent leaves pendingCallback in place.
                int result = data.getIntExtra("login_result", -1);
                if (pendingCallback != null) {
                    String jsFunction = pendingCallback.optString("jsFunction");
                    JSONObject jsData = pendingCallback.optJSONObject("jsData");
                    if (webView != null && startUrl != null && !StringUtil.isEmpty(jsFunction)) {
                        JSONObject backJS = new JSONObject();
                        JSONObject nativeData = new JSONObject();
                        try {
                            nativeData.put("token", WebBridgeHelper.getUserToken(context));
                            if (result == 10) {
                                nativeData.put("loginState", "success");
                            } else if (result == 11) {
                                nativeData.put("loginState", "cancel");
                            }
                            backJS.put("jsData", jsData);
                            backJS.put("nativeData", nativeData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pendingCallback = null;
                        callJs(backJS, jsFunction);
                    }
                }
            }
        }
    }

    /**
     * On return to this activity, answers a pending jumpValue callback with the current token and
     * clears it. Without a web view, a start URL or a jsFunction, the callback stays pending.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(pendingCallback != null){
            String jsFunction = pendingCallback.optString("jsFunction");
            JSONObject jsData = pendingCallback.optJSONObject("jsData");
            if(webView != null && startUrl != null && !StringUtil.isEmpty(jsFunction)) {

                JSONObject backJS = new JSONObject();
                JSONObject nativeData = new JSONObject();
                try {
                    nativeData.put("token", WebBridgeHelper.getUserToken(context));
                    backJS.put("jsData", jsData);
                    backJS.put("nativeData", nativeData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pendingCallback = null;
                LogUtil2.log(this, "+++++++++++++++++页面重现回调+++++++++++++++++++++");
                callJs(backJS, jsFunction);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 acts on the first press only, not on the auto-repeats of a held
        // key; a visible back control routes the key through goBackOrFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (goBackLayout.getVisibility() == View.VISIBLE) {
                goBackOrFinish();
                return true;
            }
            // back key is swallowed while the go-back button is hidden
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The web view is detached from its container before it is destroyed. Queued bridge messages
     * are dropped so none runs against the destroyed activity, and a payment receiver still
     * waiting is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if(webContainer != null)
                webContainer.removeAllViews();
            webView.clearCache(true);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterPayReceiver();
    }

    /**
     * Target of the screenshot for QQ friends, WeChat and Sina shares.
     */
    public View getFatherLayout() {
        return fatherLayout;
    }

    public void setFatherLayout(View view) {
        this.fatherLayout = view;
    }

    /**
     * Shown or hidden by setVisible; null makes that setting a no-op.
     */
    public View getTitleLayout() {
        return titleLayout;
    }

    public void setTitleLayout(View view) {
        this.titleLayout = view;
    }

    /**
     * Read by ProgressChromeClient; null turns its updates off.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar view) {
        this.progressBar = view;
    }

    /**
     * Must be set before the first naviInit configuration, which sets its visibility and its
     * click.
     */
    public RelativeLayout getCloseLayout() {
        return closeLayout;
    }

    public void setCloseLayout(RelativeLayout obj) {
        this.closeLayout = obj;
    }
}
