/*
 * Web page activity that loads the URL passed in the intent_value extra into the shared web view
 * layout. onCreate sets the layout, calls initController, then handleError(null) to run initViews
 * and bindListeners, and only then binds the back button.
 */
package com.calvatra.yiqian.activity.h5.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.h5.BaseFragmentWebActivity;
import com.calvatra.yiqian.util.LogUtil2;

public class ActiveWebActivity extends BaseFragmentWebActivity {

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
        String url = this.getIntent().getStringExtra("intent_value");
        LinearLayout webLayout = (LinearLayout) findViewById(R.id.common_webview_layout);
        ImageView right_image = (ImageView) findViewById(R.id.common_titile_right_image);
        TextView titleRightView = (TextView) findViewById(R.id.common_titile_right);
        LogUtil2.log(this, url);
        View fatherLayout = findViewById(R.id.common_webview_father_layout);
        // Unlike the other web activities, no title, progress bar or close button is wired here.
        setFatherLayout(fatherLayout);
        setupWebView(webLayout, url, titleRightView, right_image);
    }

    @Override
    public void bindListeners() {
    }
}
