/*
 * Main web page activity that loads the intent_value URL like the others and, when
 * intent_value_param holds JSON, passes its dataObject to applyPageConfig. It also shows a notice
 * banner above the page. bindListeners requests it from commonController only while the
 * application's initialized flag is true, and the callback sizes a second web view from the notice
 * height, fills it with the notice HTML and builds the link that a tap opens in CommonWebActivity.
 * Closing the banner sets that flag to false, so later creations of this activity skip the
 * request.
 */
package com.calvatra.yiqian.activity.h5.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.h5.BaseFragmentWebActivity;
import com.calvatra.yiqian.application.InsuranceApplication;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.NoticeDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimaryWebActivity extends BaseFragmentWebActivity {
    /**
     * Second web view that renders only the notice HTML; its height is set from the notice data.
     */
    private com.tencent.smtt.sdk.WebView webView2;
    private TextView closeView;
    private View noticeLayout;
    private View noticeClickLayout;
    /**
     * Full link for the notice, set only when a notice with positive height is shown; while null
     * or empty, taps on the notice do nothing.
     */
    private String noticeHref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);
        initController(this);
        // The back button is found before initViews applies the opening naviInit, whose setGoback needs it.
        bindGoBack();
        this.handleError(null);
        LogUtil2.log(this, "++++++++++++++++++++++++PrimaryWebActivity onCreate+++++++++++++++++++++++");
    }

    @Override
    public void initViews() {
        webView2 = (WebView) findViewById(R.id.notice_webview);
        noticeLayout = findViewById(R.id.notice_layout);
        closeView = (TextView) findViewById(R.id.notice_close);
        noticeClickLayout = findViewById(R.id.notice_click_layout);
        LinearLayout webLayout = (LinearLayout) findViewById(R.id.common_webview_layout);
        TextView titleRightView = (TextView) findViewById(R.id.common_titile_right);
        ImageView right_image = (ImageView) findViewById(R.id.common_titile_right_image);
        // 获取加载进度条
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.common_webview_progressbar);
        RelativeLayout closeBtn = (RelativeLayout) findViewById(R.id.common_title_close);
        String url = this.getIntent().getStringExtra("intent_value");
        setProgressBar(progressBar);
        setCloseLayout(closeBtn);
        setupWebView(webLayout, url, titleRightView, right_image);
        View fatherLayout = findViewById(R.id.common_webview_father_layout);
        setFatherLayout(fatherLayout);
        final String param = this.getIntent().getStringExtra("intent_value_param");
        // Without the param extra no page config is applied; malformed JSON is only printed, and a
        // missing dataObject reaches applyPageConfig as null.
        if (!StringUtil.isEmpty(param)) {
            try {
                JSONObject paramJson = new JSONObject(param);
                JSONObject dataObject = paramJson.optJSONObject("dataObject");
                applyPageConfig(dataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bindListeners() {
        // The notice is fetched only while the application flag is true; the close button below
        // sets it to false.
        if (goBackOrFinish()) {
            initWxApi();
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitleVisible(false);
                noticeLayout.setVisibility(View.GONE);
            }
        });
        noticeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no link stored, taps on the notice are ignored.
                if (!StringUtil.isEmpty(noticeHref)) {
                    Intent intent = new Intent(PrimaryWebActivity.this, CommonWebActivity.class);
                    intent.putExtra("web_url", noticeHref);
                    intent.putExtra("activity_title", getResources().getString(R.string.app_insurance));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a request holding only this page's code and asks commonController for its notice; a
     * failure changes nothing on screen.
     */
    private void initWxApi() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageCode", PageCodeEnum.COMMON_PRIMARY_PAGE.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonController.getNotice(jsonObject, new CallBack() {
            @Override
            public void onSuccess(Object notice) {
                showNotice((NoticeDTO) notice);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {

            }

            public void showNotice(NoticeDTO noticeDTO) {
                if (noticeDTO != null) {
                    // The cast assumes the notice web view's parent is a FrameLayout.
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) webView2.getLayoutParams();
                    // A height of zero or less hides the banner instead.
                    if (noticeDTO.getHeight() > 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        // Height is screen height times notice height divided by 1920, multiplied
                        // first so integer division keeps the ratio: 1280 * 240 / 1920 = 160
                        // pixels.
                        linearParams.height = AndroidUtil.getScreenHeight(PrimaryWebActivity.this) * noticeDTO.getHeight() / 1920;
                        webView2.setLayoutParams(linearParams);
                        webView2.getView().setHorizontalScrollBarEnabled(false);
                        webView2.getView().setVerticalScrollBarEnabled(false);
                        webView2.loadDataWithBaseURL(null, noticeDTO.getShowView(), "text/html", "utf-8", null);
                        // The notice href is combined with the domainH5 config value by
                        // WebBridgeHelper.buildPageUrl.
                        noticeHref = WebBridgeHelper.buildPageUrl(noticeDTO.getHref(), WebBridgeHelper.getConfigValue("domainH5", PrimaryWebActivity.this));
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Writes the shared application flag, not any view; false stops the notice request in later
     * bindListeners calls.
     */
    private void setTitleVisible(boolean visible) {
        ((InsuranceApplication) getApplication()).setInitialized(visible);
    }

    /**
     * Reads that same application flag; it neither goes back nor finishes anything.
     */
    private boolean goBackOrFinish() {
        return ((InsuranceApplication) getApplication()).getInitialized();
    }
}
