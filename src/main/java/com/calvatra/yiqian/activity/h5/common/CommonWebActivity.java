/*
 * Web page activity that opens the web_url extra under a title taken from the activity_title
 * extra. It follows the same onCreate order as the other web activities. Its initViews hands the
 * progress bar and close button to the base class before setupWebView, then passes the parent and
 * title layouts afterwards.
 */
package com.calvatra.yiqian.activity.h5.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.h5.BaseFragmentWebActivity;
import com.calvatra.yiqian.util.LogUtil2;

public class CommonWebActivity extends BaseFragmentWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);
        initController(this);
        handleError(null);
        bindGoBack();
    }

    @Override
    public void initViews() {
        LinearLayout webLayout = (LinearLayout) findViewById(R.id.common_webview_layout);
        TextView titleRightView = (TextView) findViewById(R.id.common_titile_right);
        ImageView right_image = (ImageView) findViewById(R.id.common_titile_right_image);

        // PrimaryWebActivity opens this activity with these two extras for its notice link.
        String webUrl = this.getIntent().getStringExtra("web_url");
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.common_webview_progressbar);
        RelativeLayout closeBtn = (RelativeLayout) findViewById(R.id.common_title_close);
        String title = this.getIntent().getStringExtra("activity_title");
        // A missing title extra leaves an empty title, since setTitleText clears on null or empty
        // text.
        setTitleText(title);
        LogUtil2.log(this, webUrl);
        setProgressBar(progressBar);
        setCloseLayout(closeBtn);
        setupWebView(webLayout, webUrl, titleRightView, right_image);
        View fatherLayout = findViewById(R.id.common_webview_father_layout);
        setFatherLayout(fatherLayout);
        View titleView = findViewById(R.id.common_title_layout);
        setTitleLayout(titleView);
    }

    @Override
    public void bindListeners() {

    }

}
