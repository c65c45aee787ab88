package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.os.Bundle;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;

/**
 * 登录: the screen that the tab pages, WebBridgeHelper.redirectToLogin, the gesture lock and
 * StartActivityController (by its class name) start, with the where_from and intent_value extras.
 * So far it holds the title bar and answers login_result 11 (cancelled) when left; logging in
 * (password, SMS code, third parties) is issue 6's part of version A.
 */
public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_title);
        handleError(null);
    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.login_title));
    }

    @Override
    public void bindListeners() {
        bindGoBack();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("login_result", 11));
        super.finish();
    }
}
